/*
 * Exercises the organisation administration pages as root by posting forms as the pages would and
 * matching the returned HTML with substrings and regexes. Before each test, the test card logs in,
 * and the first test to run also registers root. Each test adds its own organisation under its own
 * abbreviation, so no test depends on another's data. select picks an organisation by abbreviation
 * from a selection page and posts its id, which later posts to the same action act on. find
 * returns the first capture group of a regex and fails the test if nothing matches.
 */
package asit.beschlussdatenbank;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Organisation administration as root: add, edit (members, roles, templates), show and remove
 * organisations; add, assign, set and reset the default of, and remove their components; add and
 * remove PDF templates.
 */
class OrganisationsTest extends WebAppTest {

	@BeforeAll
	static void start() throws Exception {
		// An empty map leaves the settings as they are, so the test card stays enabled for the
		// logins below.
		startApp(Map.of());
	}

	/** Logs in with the test citizen card; the first time registers that user, who becomes root. */
	@BeforeEach
	void loginAsRoot() throws Exception {
		// Only the first test to run finds the card user unknown; later ones are already
		// registered and simply log in.
		if (get("/identifyUser.do?method=identifyUser").body().contains("Benutzer unbekannt")) {
			registerRoot();
		}
	}

	@Test
	void addOrganisationNeedsNameAndAbbreviation() throws Exception {
		String page = post("/addOrganisation.do?method=addOrganisation", "name", "", "abbreviation", "").body();
		// Both missing fields are reported on one page, so one post checks both validations.
		assertTrue(page.contains("Name der Organisation muss angegeben werden.") && page.contains("K\u00fcrzel muss angegeben werden."), page);
		addOrganisation("AO");
		assertTrue(get("/showOrganisations.do?method=prepare").body().contains(">AO</option>"));
	}

	@Test
	void editOrganisationAssignsMembersAndRolesAndShowsThem() throws Exception {
		addOrganisation("EO");
		// The chosen organisation stays with the session, which is why the later posts to
		// editOrganisation.do carry no id.
		String page = select("/editOrganisation.do?method=prepare", "EO");
		// Max's id is read from the add-members list, where he is the first option.
		String root = find(page, "<select name=\"memberInAddIds\"[^>]*>\\s*<option value=\"(\\d+)\">Max Mustermann<");
		String[] names = { "name", "Ethik", "abbreviation", "EO", "roleNameCreator", "Antragsteller", "roleNameSigner", "Vorstand",
				"roleNamePrivUser", "Beirat" };
		// Each post resends the form fields together with the action method. Max is made a member
		// first, then a signer and an administrator.
		post("/editOrganisation.do", concat(names, "method", "addMemberIn", "memberInAddIds", root));
		post("/editOrganisation.do", concat(names, "method", "addSignerIn", "signerInAddIds", root));
		page = post("/editOrganisation.do", concat(names, "method", "addAdminIn", "adminInAddIds", root)).body();
		assertTrue(page.matches("(?s).*<select name=\"adminInRemoveIds\"[^>]*>\\s*<option value=\"" + root + "\">Max Mustermann<.*"), page);
		post("/editOrganisation.do", concat(names, "method", "editOrganisation"));
		// Reopening the edit page after saving shows the stored name and signer role name, not
		// values left in the form.
		page = get("/editOrganisation.do?method=prepare").body();
		assertTrue(page.contains("value=\"Ethik\"") && page.contains("value=\"Vorstand\""), page);
		page = select("/showOrganisations.do?method=prepare", "EO");
		// The show page labels roles with fixed headings such as Unterzeichner, whatever role
		// names were saved.
		assertTrue(page.matches("(?s).*Unterzeichner</th><td>\\s*Max Mustermann<br/>.*Administratoren</th><td>\\s*Max Mustermann<br/>.*"), page);
		// Max was never made a creator, so the creator row must not list him.
		assertFalse(page.matches("(?s).*Antragsteller</th><td>\\s*Max Mustermann.*"), page);
	}

	@Test
	void removeOrganisationDeletesIt() throws Exception {
		addOrganisation("RO");
		select("/removeOrganisation.do?method=prepare", "RO");
		// The removal acts on the organisation chosen by select, so it needs no parameters.
		String page = post("/removeOrganisation.do?method=removeOrganisation").body();
		assertFalse(page.contains(">RO</option>"), page);
	}

	@Test
	void componentsAreAddedMadeDefaultAndRemoved() throws Exception {
		addOrganisation("KO");
		// asign path, list property, "new" and remove methods, name, label on the list
		String[][] kinds = { { "asignBusinessAreas", "areas", "addBusinessArea", "removeBusinessArea", "Bau", "12 - Bau" },
				{ "asignProjectStatuses", "statuses", "addProjectStatus", "removeProjectStatus", "Genehmigt", "Genehmigt" },
				{ "asignProjectTypes", "types", "addProjectType", "removeProjectType", "Forschung", "Forschung" },
				{ "asignVolumeUnits", "units", "addVolumeUnit", "removeVolumeUnit", "EUR", "EUR" } };
		for (String[] k : kinds) {
			select("/" + k[0] + ".do?method=prepare", "KO");
			// The add method must return the entry form, shown by its name field, before anything
			// is posted to it.
			assertTrue(post("/" + k[0] + ".do", "method", k[2]).body().contains("<input type=\"text\" name=\"name\""));
			// Every kind receives the number 12, but only the business area label uses it.
			String page = post("/" + k[2] + ".do?method=" + k[2], "name", k[4], "number", "12").body();
			String id = find(page, "<option value=\"(\\d+)\">" + k[5] + "</option>");
			// Setting the default marks the list label with (Standard), and resetting it removes
			// the mark.
			page = post("/" + k[0] + ".do", "method", "setDefault", k[1], id).body();
			assertTrue(page.contains(">" + k[5] + " (Standard)</option>"), page);
			page = post("/" + k[0] + ".do", "method", "resetDefault").body();
			assertTrue(page.contains(">" + k[5] + "</option>"), page);
			page = post("/" + k[0] + ".do", "method", k[3], k[1], id).body();
			assertFalse(page.contains(k[5] + "</option>"), page);
		}
		// A business area with an empty number is rejected.
		assertTrue(post("/addBusinessArea.do?method=addBusinessArea", "name", "Bau", "number", "").body()
				.contains("Nummer des Gesch\u00e4ftsbereichs muss angegeben werden."));
		// updateAddProjectType only re-renders the form, which now shows the description field
		// because additional information is requested.
		String page = post("/addProjectType.do", "method", "updateAddProjectType", "name", "Bau", "needsAdditionalInfo", "true").body();
		assertTrue(page.contains("name=\"additionalInfoDescription\""), page);
		// Requesting additional information without describing it is rejected.
		page = post("/addProjectType.do", "method", "addProjectType", "name", "Bau", "needsAdditionalInfo", "true").body();
		assertTrue(page.contains("Bitte beschreiben Sie die erforderliche Zusatzinformation."), page);
	}

	@Test
	void templateIsAddedAssignedAndRemoved() throws Exception {
		String page = get("/addTemplate.do?method=prepareAddTemplate").body();
		assertTrue(page.contains("<option value=\"default\">default</option>"), page);
		// With the default file and logo chosen, an empty template name alone causes the error.
		page = post("/addTemplate.do", "method", "addTemplate", "documentType", "freetext", "templateName", "", "fileName", "default",
				"logoName", "default").body();
		assertTrue(page.contains("Name der Vorlage muss angegeben werden."), page);
		page = post("/addTemplate.do", "method", "addTemplate", "documentType", "freetext", "templateName", "Beschluss", "fileName",
				"default", "logoName", "default").body();
		assertTrue(page.contains("Die Vorlage wurde gespeichert"), page);

		addOrganisation("TO");
		page = select("/editOrganisation.do?method=prepare", "TO");
		// The template's id is taken from the edit page's list of templates that can still be
		// added.
		String template = find(page, "<select name=\"freetextTemplateAddIds\"[^>]*>\\s*<option value=\"(\\d+)\">Beschluss<");
		String[] names = { "name", "Vorlagen", "abbreviation", "TO" };
		post("/editOrganisation.do", concat(names, "method", "addFreetextTemplate", "freetextTemplateAddIds", template));
		page = post("/editOrganisation.do", concat(names, "method", "editOrganisation")).body();
		assertTrue(page.matches("(?s).*<select name=\"freetextTemplateRemoveIds\"[^>]*>\\s*<option value=\"" + template + "\">Beschluss<.*"), page);

		// The template is chosen by posting its id directly, with no selection page opened first.
		page = post("/removeTemplate.do?method=prepare", "selection.jsp:id", template).body();
		assertTrue(page.contains("Beschluss"), page);
		page = post("/removeTemplate.do?method=removeTemplate").body();
		// Beschluss was the only template, so after its removal the page reports that none exist.
		assertTrue(page.contains("Keine Vorlage vorhanden"), page);
	}

	/** Adds an organisation whose abbreviation is the given one. */
	private void addOrganisation(String abbreviation) throws Exception {
		String page = post("/addOrganisation.do?method=addOrganisation", "name", "Organisation " + abbreviation, "abbreviation",
				abbreviation, "roleNameCreator", "", "roleNameSigner", "", "roleNamePrivUser", "").body();
		assertTrue(page.contains("Die Organisation wurde angelegt"), page);
	}

	/** Opens a selection page and chooses the organisation with the given abbreviation. */
	private String select(String path, String abbreviation) throws Exception {
		// The pattern allows further attributes after the value, such as a selected marker, before
		// the label.
		String id = find(get(path).body(), "<option value=\"(\\d+)\"[^>]*>" + abbreviation + "</option>");
		return post(path, "selection.jsp:id", id).body();
	}

	private static String find(String page, String regex) {
		Matcher m = Pattern.compile(regex).matcher(page);
		// The page is the failure message, so a missing match shows what was actually rendered.
		assertTrue(m.find(), page);
		return m.group(1);
	}
}
