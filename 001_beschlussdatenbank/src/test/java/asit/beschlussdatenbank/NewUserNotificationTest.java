/*
 * Checks the mail that goes out when a new user registers for an organisation. setUp stores the
 * organisation and makes Anna its member and then its administrator. The test then logs in with
 * the test card, registers Max under that organisation's id, and waits for the mail addressed to
 * Anna.
 */
package asit.beschlussdatenbank;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DatabaseAdministration;

/**
 * A registration that names an organisation tells its administrators. The organisation and its
 * administrator exist before the test-card user registers, so they are stored directly.
 */
class NewUserNotificationTest extends WebAppTest {

	/**
	 * The stored organisation's id, set once in start and sent as text in the registration form.
	 */
	private static Long board;

	@BeforeAll
	static void start() throws Exception {
		startApp(FAST_THREADS);
		Employee anna = employee("Anna", "Huber", "female", true);
		Organisation org = new Organisation();
		org.setDeleted(false);
		org.setInvalid(false);
		org.setCreationDate(new Date());
		org.setOrganisationName("Vorstand");
		org.setAbbreviation("Vorstand");
		DatabaseAdministration.storeDatabaseEntry(org);
		// The id is read only after storeDatabaseEntry, once the entry has been stored.
		board = org.getId();
		DatabaseAdministration.addMemberToOrganisation(anna.getId(), board);
		DatabaseAdministration.addAdminToOrganisation(anna.getId(), board);
	}

	@Test
	void registrationTellsTheAdminsOfTheOrganisation() throws Exception {
		get("/identifyUser.do?method=identifyUser");
		String added = addUser("Max", "Mustermann", "1970-01-01", "male", String.valueOf(board));
		assertTrue(added.contains("Ihr Benutzerkonto wurde angelegt"), added);
		String note = text(awaitMail("anna@example.org", "Neuer Benutzer wartet auf Freischaltung"));
		// The greeting follows Anna's stored gender, and the mail names the new user, his address
		// and the application URL.
		assertTrue(note.contains("Sehr geehrte Frau") && note.contains("Max Mustermann") && note.contains("max@example.org")
				&& note.contains(base), note);
	}
}
