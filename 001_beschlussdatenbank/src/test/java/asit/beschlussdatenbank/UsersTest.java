/*
 * Exercises the user administration pages over HTTP as the root user, checking the returned HTML
 * and, for activation, the notification stored in the database. Employees other than root are
 * written straight into the database through the base class employee helper, inactive and without
 * organisation. Each test then picks one by posting its id as "selection.jsp:id" to a prepare URL
 * before posting the page's method. The database, the root user and the organisation TA are shared
 * by all tests: startApp runs once per class, and loginAsRoot does its setup only while orgId is
 * still null.
 */
package asit.beschlussdatenbank;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import asit.beschlussdatenbank.data.notification.AbstractEmailNotification;
import asit.beschlussdatenbank.database.DataAccess;

/**
 * Administration of users (show, activate, edit, remove), the own account and the help pages, as
 * the registered root user. Further employees cannot register with the single test citizen card,
 * so they are stored inactive through the data layer, as a registration would leave them.
 */
class UsersTest extends WebAppTest {

	/** The organisation "TA", made through the AddOrganisation page. */
	private static String orgId;

	@BeforeAll
	static void start() throws Exception {
		startApp(Map.of());
	}

	/** Registers the test card holder as the first user (root) and adds an organisation, once. */
	@BeforeEach
	void loginAsRoot() throws Exception {
		if (orgId == null) {
			registerRoot();
			post("/addOrganisation.do?method=addOrganisation", "name", "Testamt", "abbreviation", "TA",
					"roleNameCreator", "Antragsteller", "roleNameSigner", "Unterzeichner", "roleNamePrivUser", "Leser");
			// The database is fresh, so the organisation just posted is the first one; its id is
			// the value of TA in the option lists.
			orgId = String.valueOf(DataAccess.getAllOrganisations().get(0).getId());
		}
	}

	/** A newly registered employee: stored inactive, without organisation. */
	private static String storeEmployee(String firstName, String familyName) throws Exception {
		return String.valueOf(employee(firstName, familyName, "female", false).getId());
	}

	private String activate(String empId) throws Exception {
		// The prepare post puts the employee into the session, so the second post names only the
		// method; no orgId is sent, so tests needing membership add it through editUser.
		post("/activateEmployee.do?method=prepare", "selection.jsp:id", empId);
		return post("/activateEmployee.do", "method", "activateUser").body();
	}

	/** Posts the edit form of the employee chosen before, with the given method and fields. */
	private String editUser(String method, String familyName, String... more) throws Exception {
		// First name and address stay Karl's while the family name varies; more is appended, e.g.
		// ("addMemberIn", "Mitglied", "memberInAddIds", orgId) posts memberInAddIds set to TA's
		// id.
		String[] fields = { "method", method, "degree", "", "firstName", "Karl", "familyName", familyName,
				"dateOfBirth", "1980-02-02", "sex", "male", "email", "karl@example.org" };
		return post("/editEmployee.do", concat(fields, more)).body();
	}

	/** True if the list (a select) named name offers the organisation TA. */
	private static boolean offersTA(String page, String name) {
		// Only the first option after the select's opening tag is checked; with orgId 1 the page
		// needs name="memberInRemoveIds", the rest of that tag, then <option
		// value="1">TA</option>.
		return Pattern.compile("name=\"" + name + "\"[^>]*>\\s*<option value=\"" + orgId + "\">TA</option>").matcher(page).find();
	}

	@Test
	void showUsersListsTheMembersOfTheChosenOrganisation() throws Exception {
		String id = storeEmployee("Karl", "Mitglied");
		activate(id);
		post("/editEmployee.do?method=prepare", "selection.jsp:id", id);
		editUser("addMemberIn", "Mitglied", "memberInAddIds", orgId);
		editUser("editUser", "Mitglied");
		String page = post("/showEmployees.do?method=prepare", "selection.jsp:id", orgId).body();
		assertTrue(page.contains("Benutzer anzeigen") && page.contains(">TA</option>"), page);
		assertTrue(page.contains("<td>Mitglied</td>") && page.contains("karl@example.org"), page);
	}

	@Test
	void adminActivatesANewEmployeeAndTheNoticeIsQueued() throws Exception {
		String id = storeEmployee("Erika", "Neuland");
		String page = post("/activateEmployee.do?method=prepare", "selection.jsp:id", id).body();
		assertTrue(page.contains("<td>Neuland</td>") && page.contains("erika@example.org"), page);
		// Unlike activate, this post names TA as orgId, so the activation also makes her a member,
		// as the select check below shows.
		post("/activateEmployee.do", "method", "activateUser", "orgId", orgId);
		assertTrue(get("/editEmployee.do?method=prepare").body().contains("Erika Neuland"));
		// she is a member of the organisation chosen in the form
		assertTrue(offersTA(post("/editEmployee.do?method=prepare", "selection.jsp:id", id).body(), "memberInRemoveIds"));
		// Activation leaves an e-mail notification in the database, so the test reads it there
		// instead of waiting for the mail server.
		List<?> notices = DataAccess.fetchResultsFromDatabase(AbstractEmailNotification.class);
		assertTrue(notices.stream().map(n -> (AbstractEmailNotification) n).anyMatch(n -> n.getSubject().contains("freigeschaltet")
				&& n.getMessage().contains("Neuland")));
	}

	@Test
	void adminEditsDataRootFlagAndOrganisationRoles() throws Exception {
		String id = storeEmployee("Karl", "Rolle");
		activate(id);
		post("/editEmployee.do?method=prepare", "selection.jsp:id", id);
		String page = editUser("addMemberIn", "Rolle", "memberInAddIds", orgId);
		// After joining, TA moves from the add list to the remove list for membership and is
		// offered for the signer and admin roles.
		assertTrue(offersTA(page, "memberInRemoveIds") && offersTA(page, "signerInAddIds") && offersTA(page, "adminInAddIds"), page);
		editUser("addSignerIn", "Rolle", "signerInAddIds", orgId);
		editUser("addAdminIn", "Rolle", "adminInAddIds", orgId);
		page = editUser("editUser", "Rollenreich", "root", "true");
		assertTrue(page.contains("value=\"Rollenreich\"") && page.contains("<option value=\"true\" selected=\"selected\">ja") && offersTA(page, "signerInRemoveIds") && offersTA(page, "adminInRemoveIds"), page);
		// leaving the organisation takes every role in it
		editUser("removeMemberIn", "Rollenreich", "memberInRemoveIds", orgId);
		page = editUser("editUser", "Rollenreich", "root", "false");
		assertTrue(offersTA(page, "memberInAddIds") && page.contains("<option value=\"false\" selected=\"selected\">nein"), page);
		// After leaving, TA is neither removable nor addable for signer and not removable for
		// admin: the roles went with the membership.
		assertFalse(offersTA(page, "signerInRemoveIds") || offersTA(page, "signerInAddIds") || offersTA(page, "adminInRemoveIds"), page);
	}

	@Test
	void adminRemovesAnEmployeeButNotTheOwnAccount() throws Exception {
		// The first root user is taken as the own account, the card holder registered in
		// loginAsRoot.
		String rootId = String.valueOf(DataAccess.fetchRootUsers().get(0).getId());
		post("/removeEmployee.do?method=prepare", "selection.jsp:id", rootId);
		String page = post("/removeEmployee.do", "method", "removeUser").body();
		assertTrue(page.contains("Das eigene Benutzerkonto kann nicht gel\u00f6scht werden"), page);
		String id = storeEmployee("Rolf", "Weg");
		assertTrue(post("/removeEmployee.do?method=prepare", "selection.jsp:id", id).body().contains("<td>Weg</td>"));
		page = post("/removeEmployee.do", "method", "removeUser").body();
		// After a removal the page lists the remaining users: the root account still, the removed
		// one no longer.
		assertTrue(page.contains("Max Mustermann") && !page.contains("Rolf Weg"), page);
	}

	@Test
	void userEditsOwnDataAndNotificationWishes() throws Exception {
		String page = get("/editAccount.do?method=prepare").body();
		assertTrue(page.contains("value=\"Mustermann\""), page);
		String[] fields = { "method", "editAccount", "degree", "Mag.", "firstName", "Max", "familyName", "", "dateOfBirth", "1970-01-01",
				"sex", "male", "email", "max.neu@example.org", "wantsSignationRequestNotification", "false", "wantsCreationNotification", "true",
				"wantsProjectNumberChangeNotification", "true", "wantsNotificationAsCreator", "false" };
		// An empty family name is rejected with a validation message.
		assertTrue(post("/editAccount.do", fields).body().contains("Nachname muss angegeben werden."));
		// Pairs start at index 0 (method, editAccount, degree, Mag., firstName, Max, familyName),
		// so index 7 is the family name's value.
		fields[7] = "Mustermann";
		post("/editAccount.do", fields);
		page = get("/editAccount.do?method=prepare").body();
		assertTrue(page.contains("value=\"Mag.\"") && page.contains("value=\"max.neu@example.org\""), page);
		assertTrue(page.contains("name=\"wantsSignationRequestNotification\" value=\"false\" checked=\"checked\"")
				&& page.contains("name=\"wantsProjectNumberChangeNotification\" value=\"true\" checked=\"checked\""), page);
	}

	@Test
	void helpListsTopicsAndShowsTheChosenOne() throws Exception {
		String page = get("/help.do?method=prepare").body();
		assertTrue(page.contains("Datenfluss") && page.contains("\u00dcber diese Web-Applikation") && page.contains("Anmeldung und Registrierung"), page);
		page = post("/help.do?method=prepare", "selection.jsp:id", "1").body();
		assertTrue(page.contains("Signaturdienst PDF-AS"), page);
	}
}
