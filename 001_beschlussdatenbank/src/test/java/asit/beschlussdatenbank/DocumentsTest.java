/*
 * Builds the fixtures once in setUp, which the PER_CLASS lifecycle lets be a non-static
 * @BeforeAll. root's client sets up the organisation VS, Erika registers in a client of her own,
 * and a fresh client then works with the new roles for every test. The tests share this
 * application and its documents, so each uses its own titles, since a repeated title is refused.
 * The helpers at the end fill the date filter, the free text form and the upload and import forms.
 */
package asit.beschlussdatenbank;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpClient;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * Creating documents (free text and project proposal from templates, upload, import), browsing them
 * by year and month with their downloads, and the filtered overview. The first user (root, test
 * card) sets up an organisation with templates and components, is its creator and admin; Erika, who
 * logs in through MOA-ID, is its signer (a creator who signs would be sent on to PDF-AS).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class DocumentsTest extends WebAppTest {

	@BeforeAll
	void setUp() throws Exception {
		startApp(Map.of());
		registerRoot();
		// root's client is kept and restored after Erika registers in a second one.
		HttpClient max = browser;
		browser = newBrowser(); // Erika logs in through MOA-ID and registers
		login("Erika", "Musterfrau", "1980-02-02");
		register("Erika", "Musterfrau", "1980-02-02");
		browser = max;
		get("/activateEmployee.do?method=prepare");
		post("/activateEmployee.do?method=activateUser");
		// The three role names are sent again with each later save of this organisation.
		post("/addOrganisation.do?method=addOrganisation", "name", "Vorstand", "abbreviation", "VS", "roleNameCreator",
				"Ersteller", "roleNameSigner", "Unterzeichner", "roleNamePrivUser", "Leser");
		// freetext and projectproposal are the two types that PdfGenerationTemplateFactory knows.
		post("/addTemplate.do?method=addTemplate", "documentType", "freetext", "fileName", "default", "templateName",
				"Freitext-Vorlage", "logoName", "default");
		post("/addTemplate.do?method=addTemplate", "documentType", "projectproposal", "fileName", "default",
				"templateName", "Antrags-Vorlage", "logoName", "default");
		// The edit page is read once, and all option ids, for users and templates alike, come from
		// it.
		String edit = get("/editOrganisation.do?method=prepare").body();
		String maxId = option(edit, "Max Mustermann"), erikaId = option(edit, "Erika Musterfrau");
		// As the class comment says, both users belong, root creates and administers, and Erika
		// signs.
		giveRoles(List.of(maxId, erikaId), List.of(maxId), List.of(erikaId), List.of(maxId));
		// Here the method travels as a form field rather than in the query string.
		post("/editOrganisation.do", "method", "addFreetextTemplate", "freetextTemplateAddIds", option(edit, "Freitext-Vorlage"));
		post("/editOrganisation.do", "method", "addProjectProposalTemplate", "projectProposalTemplateAddIds",
				option(edit, "Antrags-Vorlage"));
		post("/editOrganisation.do", "method", "editOrganisation", "name", "Vorstand", "abbreviation", "VS",
				"roleNameCreator", "Ersteller", "roleNameSigner", "Unterzeichner", "roleNamePrivUser", "Leser");
		post("/addBusinessArea.do?method=addBusinessArea", "name", "Forschung", "number", "42");
		// The type needs additional information described as Programm, which later appears as the
		// name of the required field in the proposal form.
		String types = post("/addProjectType.do?method=addProjectType", "name", "Foerderprojekt", "needsAdditionalInfo", "true",
				"additionalInfoDescription", "Programm").body();
		// Making it the default preselects it in the proposal form, which is why the proposal test
		// has to supply Programm.
		post("/asignProjectTypes.do", "method", "setDefault", "types", option(types, "Foerderprojekt"));
		post("/addProjectStatus.do?method=addProjectStatus", "name", "Entwurf");
		post("/addVolumeUnit.do?method=addVolumeUnit", "name", "EUR");
		browser = newBrowser(); // the new roles count from the next login
		get("/identifyUser.do?method=identifyUser");
	}

	@Test
	void freetextDocumentIsCreatedFromTemplateAndEmptyTitleIsRefused() throws Exception {
		String page = get("/freetextDocument.do?method=prepare").body();
		// Erika is the organisation's only signer, so she is the first signer checkbox,
		// selectedSigners[0].
		assertTrue(page.contains("Freitext-Vorlage") && page.contains("name=\"selectedSigners[0]\""), page);
		String template = option(page, "Freitext-Vorlage");
		String refused = createFreetext(template, "", "Heading", "Text", true);
		assertTrue(refused.contains("Titel muss angegeben werden."), refused);
		String created = createFreetext(template, "Beschluss 1", "Budget 2027", "Das Budget wird beschlossen.", true);
		assertTrue(created.contains("Das Dokument wurde erstellt"), created);
		// A second document with the same title is refused, which is why the other tests choose
		// titles of their own.
		assertTrue(createFreetext(template, "Beschluss 1", "H", "T", true).contains("Es gibt bereits ein Dokument mit diesem Titel."));
	}

	@Test
	void projectProposalNeedsJustificationOfItsStatusAndIsCreatedAsActivity() throws Exception {
		String page = get("/projectProposal.do?method=prepare").body();
		// These are the common fields of every post below, and concat adds the method and whatever
		// fields a step needs. projectKind activity asks for a time frame, and the status Entwurf
		// asks for a justification.
		String[] form = { "tmpId", option(page, "Antrags-Vorlage"), "projectTitle", "Neues Labor",
				"businessArea", option(page, "Forschung"), "projectType", option(page, "Foerderprojekt"), "projectStatus",
				option(page, "Entwurf"), "responsiblePersonId", option(page, "Max Mustermann"), "volumeAmount", "5000",
				"volumeUnit", option(page, "EUR"), "projectKind", "activity", "projectStartDay", "1", "projectStartMonth", "3",
				"projectStartYear", "2026", "projectDescription", "Ein Labor wird eingerichtet.", "projectNumber", "",
				"comment", "", "isVisibleForCreators", "true", "isVisibleForPrivilegedUsers", "true", "isVisibleForSigners",
				"true", "selectedSigners[0]", "false", "selectedAdmins[0]", "false" };
		// the preselected default type needs its additional information too
		page = post("/projectProposal.do", concat(form, "method", "createDocument", "timeFrame", "2 Jahre")).body();
		assertTrue(page.contains("Programm muss angegeben werden."), page);
		// Each update method answers with the form redrawn for one field: the type shows its
		// Programm field, the responsible person appears by name, the kind activity brings
		// Zeitrahmen, and the status brings its justification field.
		page = post("/projectProposal.do", concat(form, "method", "updateProjectType")).body();
		assertTrue(page.contains("Programm"), page);
		assertTrue(post("/projectProposal.do", concat(form, "method", "updateResponsiblePerson")).body().contains("value=\"Max Mustermann\""));
		page = post("/projectProposal.do", concat(form, "method", "updateKind")).body();
		assertTrue(page.contains("Zeitrahmen"), page);
		page = post("/projectProposal.do", concat(form, "method", "updateProjectStatus")).body();
		assertTrue(page.contains("Begründung des Status"), page);
		// With Programm filled in, the missing status justification is the next refusal; adding it
		// in the following post creates the document.
		page = post("/projectProposal.do", concat(form, "method", "createDocument", "additionalInfo", "EU", "timeFrame", "2 Jahre")).body();
		assertTrue(page.contains("muss eine Begr"), page);
		page = post("/projectProposal.do", concat(form, "method", "createDocument", "additionalInfo", "EU", "timeFrame", "2 Jahre",
				"statusJustification", "Noch offen")).body();
		assertTrue(page.contains("Das Dokument wurde erstellt"), page);
	}

	@Test
	void uploadRefusesNonPdfAndStoresPdfImportStoresSignedPdf() throws Exception {
		get("/uploadDocument.do?method=prepare");
		String refused = create("uploadDocument", "text".getBytes(), "Upload 1");
		assertTrue(refused.contains("Die Datei ist kein PDF-Dokument."), refused);
		assertTrue(create("uploadDocument", pdf(), "Upload 1").contains("Das Dokument wurde erstellt"));
		get("/importDocument.do?method=prepare");
		assertTrue(create("importDocument", pdf(), "Import 1").contains("Das Dokument wurde erstellt"));
	}

	@Test
	void documentIsChosenByYearAndMonthAndItsFilesDownloaded() throws Exception {
		String template = option(get("/freetextDocument.do?method=prepare").body(), "Freitext-Vorlage");
		// erikaSigns true puts Erika among the signers, so the details page must name her next to
		// the creator.
		createFreetext(template, "Beschluss Review", "Neue Satzung", "Die Satzung tritt in Kraft.", true);
		String page = get("/reviewDocumentDetails.do?method=init").body();
		// Filtering on today keeps the new document in range, and the answer must offer the group
		// and sub group selections by year and month.
		page = post("/filter.do?method=filter", today()).body();
		assertTrue(page.contains("name=\"group_selection.jsp:id\"") && page.contains("name=\"sub_group_selection.jsp:id\""), page);
		page = post("/reviewDocumentDetails.do?method=prepare", "selection.jsp:id", option(page, "Beschluss Review")).body();
		assertTrue(page.contains("Dokument aus freier Texteingabe") && page.contains("Max Mustermann")
				&& page.contains("Erika Musterfrau"), page);
		// Both the original and the most recent file must load as PDFs and contain the heading and
		// text entered.
		for (String file : List.of("downloadOriginalFile", "downloadMostRecentFile")) {
			try (PDDocument doc = PDDocument.load(download("/reviewDocumentDetails.do?method=" + file))) {
				String text = new PDFTextStripper().getText(doc);
				assertTrue(text.contains("Neue Satzung") && text.contains("Die Satzung tritt in Kraft."), text);
			}
		}
	}

	@Test
	void overviewIsNarrowedByDateFilterAndLeadsToDetails() throws Exception {
		String template = option(get("/freetextDocument.do?method=prepare").body(), "Freitext-Vorlage");
		// erikaSigns false leaves Erika out, so the details page reached from the overview must
		// not mention her.
		createFreetext(template, "Beschluss Overview", "H", "T", false);
		String page = get("/showOverview.do?method=init").body();
		assertTrue(page.contains("Beschluss Overview"), page);
		String[] range = { "filterStartDay", "1", "filterStartMonth", "1", "filterStartYear", "2020", "filterEndDay", "31",
				"filterEndMonth", "12", "filterEndYear", "2020" };
		assertFalse(post("/filter.do?method=filter", range).body().contains("Beschluss Overview"));
		// Index 5 is the start year, which is now not a number and makes the period invalid.
		range[5] = "undefined";
		assertTrue(post("/filter.do?method=filter", range).body().contains("Der Zeitraum des Filters ist ung"));
		page = post("/filter.do?method=filter", today()).body();
		// Group 1 drops the /beschlussdatenbank prefix of the first details link after the title,
		// and &amp; is turned back into & before the link is followed.
		Matcher row = Pattern.compile("href=\"/beschlussdatenbank([^\"]*handleCallFromOverview[^\"]*)\"")
				.matcher(page.substring(page.indexOf("Beschluss Overview")));
		assertTrue(row.find(), page);
		page = get(row.group(1).replace("&amp;", "&")).body();
		assertTrue(page.contains("Beschluss Overview") && page.contains("Originaldatei herunterladen") && !page.contains("Erika"), page);
	}

	/** The filter form from today to today. */
	private static String[] today() {
		// Read at each call, so the range is the day the test runs; each value is a plain number
		// without a leading zero.
		LocalDate today = LocalDate.now();
		String d = String.valueOf(today.getDayOfMonth()), m = String.valueOf(today.getMonthValue()), y = String.valueOf(today.getYear());
		return new String[] { "filterStartDay", d, "filterStartMonth", m, "filterStartYear", y, "filterEndDay", d,
				"filterEndMonth", m, "filterEndYear", y };
	}

	/** Creates a free text document; Erika, the only signer of the organisation, signs it if erikaSigns. */
	private String createFreetext(String template, String title, String heading, String text, boolean erikaSigns) throws Exception {
		// Gives the document a template, heading and text, no project number or comment, and full
		// visibility, with the first admin checkbox set.
		return post("/freetextDocument.do", "method", "createDocument", "tmpId", template, "title", title, "heading", heading,
				"text", text, "projectNumber", "", "comment", "", "isVisibleForCreators", "true", "isVisibleForPrivilegedUsers",
				"true", "isVisibleForSigners", "true", "selectedSigners[0]", String.valueOf(erikaSigns), "selectedAdmins[0]", "true").body();
	}

	/** Posts the form of the upload or import page: the file and the document data, no signers, no admins. */
	private String create(String action, byte[] file, String title) throws Exception {
		// postFile sends the file together with the fields; the upload form and the import form
		// take the same fields.
		return postFile("/" + action + ".do?method=createDocument", file, "title", title, "projectNumber", "", "comment", "",
				"isVisibleForCreators", "true", "isVisibleForPrivilegedUsers", "true", "isVisibleForSigners", "true",
				"selectedSigners[0]", "false", "selectedAdmins[0]", "false");
	}
}
