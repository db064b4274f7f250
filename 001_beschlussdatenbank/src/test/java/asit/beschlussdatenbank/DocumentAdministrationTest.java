/*
 * Runs every test against one application started in start(), whose state they all share: the
 * organisations GR and UL, the users root and Erika, and the documents each test uploads, which is
 * why each test gives its documents their own title. The ids gr, ul and erika are read once and
 * reused, and the tests reach the application through the inherited browser client, swapping it
 * where a second session is needed. Helpers at the end pick option ids from pages, component ids
 * from the database and ZIP entries from bytes or the backup folder.
 */
package asit.beschlussdatenbank;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

import asit.beschlussdatenbank.data.DatabaseEntry;
import asit.beschlussdatenbank.data.notification.AbstractEmailNotification;
import asit.beschlussdatenbank.data.notification.MessageResourcesBasedEmailNotification;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;

/**
 * Document administration by root, who is creator and administrator of the organisation "GR":
 * editing an uploaded document (with the note about a changed project number) and the status of a
 * project proposal, releasing a document that a signing session holds, removing a document, the
 * backup download and the backup thread's yearly ZIP files. The other documents are uploaded PDFs.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class DocumentAdministrationTest extends WebAppTest {

	/**
	 * Fixed at class load from the current calendar year; the backup form posts it and
	 * backupThreadWritesYearlyZips expects it in the ZIP file names.
	 */
	private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

	/** The settings of both starts: one database, kept over the restart, and a backup folder. */
	private final Map<String, String> settings = new HashMap<>();
	private Path backupDir;
	private String gr, ul;
	private Long erika;

	@BeforeAll
	void start(@TempDir Path backups) throws Exception {
		backupDir = backups;
		// The same map goes to both startApp calls, so the restart in backupThreadWritesYearlyZips
		// again gets this database name, >update< in place of >create< and the backup folder.
		settings.put("jdbc:h2:mem:bdb;", "jdbc:h2:mem:documentadministration;");
		settings.put(">create<", ">update<");
		settings.put("./data/backup", backupDir.toString());
		startApp(settings);
		registerRoot();
		// a second creator, who has switched on the notes about changed project numbers
		erika = employee("Erika", "Musterfrau", "female", true).getId();
		// Of the four flags only the third is set; editUploadedDocument expects the note about the
		// changed project number to reach her.
		DatabaseAdministration.updateUserNotificationProperties(erika, false, false, true, false);
		String root = DataAccess.getUserByName("Max", "Mustermann", "1970-01-01").getId().toString();
		post("/addOrganisation.do?method=addOrganisation", "name", "Gemeinderat", "abbreviation", "GR");
		post("/addOrganisation.do?method=addOrganisation", "name", "Bauamt", "abbreviation", "UL");
		// The backup page lists the organisations as options, and optionId matches the option
		// whose text ends with the abbreviation.
		String orgs = get("/backupDocuments.do?method=prepare").body();
		gr = optionId(orgs, "GR");
		ul = optionId(orgs, "UL");
		String e = erika.toString(), edit = "/editOrganisation.do?method=";
		// root and Erika create in "GR", root administers it
		get(edit + "prepare&selection.jsp%3Aid=" + gr);
		// Applies to GR, which the prepare call above picked through the encoded
		// selection.jsp%3Aid parameter; the save below stores the roles.
		giveRoles(List.of(root, e), List.of(root, e), List.of(), List.of(root));
		post(edit + "editOrganisation", "name", "Gemeinderat", "abbreviation", "GR");
		// in "UL" root also signs, so his uploads there start the signing at once
		get(edit + "prepare&selection.jsp%3Aid=" + ul);
		// Three role lists here against four for GR; with root signing in UL, an upload there goes
		// to signing at once, which unlockDocumentHeldBySigningSession relies on.
		giveRoles(List.of(root), List.of(root), List.of(root));
		post(edit + "editOrganisation", "name", "Bauamt", "abbreviation", "UL");
		// a new session gets the new roles
		browser = newBrowser();
	}

	@Test
	void editUploadedDocument() throws Exception {
		upload("uploadDocument", gr, "Haushaltsplan");
		// The init page lists the documents as options; the one titled Haushaltsplan gives the id
		// that prepare selects.
		String id = optionId(get("/editUploadedDocument.do?method=init").body(), "Haushaltsplan");
		String page = post("/editUploadedDocument.do?method=prepare", "selection.jsp:id", id).body();
		assertTrue(page.contains("value=\"Haushaltsplan\"") && page.contains("Gemeinderat"), page);

		String empty = post("/editUploadedDocument.do?method=editUploadedDocument", "title", "", "projectNumber", "").body();
		assertTrue(empty.contains("Titel muss angegeben werden."), empty);

		String saved = post("/editUploadedDocument.do?method=editUploadedDocument", "title", "Haushaltsplan 2027", "projectNumber",
				"P-17", "comment", "Entwurf", "commentSigner", "").body();
		assertTrue(saved.contains("value=\"Haushaltsplan 2027\"") && saved.contains("value=\"P-17\"") && saved.contains(">Entwurf<"), saved);
		// the note about the new project number waits for Erika, not for root who changed it
		assertTrue(DataAccess.fetchResultsFromDatabase(MessageResourcesBasedEmailNotification.class).stream()
				.map(n -> (AbstractEmailNotification) n)
				.anyMatch(n -> n.getReceiver().getId().equals(erika) && n.getSubject().contains("Haushaltsplan 2027")));
	}

	@Test
	void editProjectProposalStatus() throws Exception {
		// what a project proposal of "GR" needs: its components, two statuses and a template
		for (String[] add : new String[][] { { "asignBusinessAreas", "addBusinessArea", "name", "Hochbau", "number", "4" },
				{ "asignProjectTypes", "addProjectType", "name", "Neubau" }, { "asignVolumeUnits", "addVolumeUnit", "name", "EUR" },
				{ "asignProjectStatuses", "addProjectStatus", "name", "Eingereicht" },
				{ "asignProjectStatuses", "addProjectStatus", "name", "Genehmigt" } }) {
			// Each row names the assign action whose prepare selects GR and the add action that
			// then gets the remaining name and value pairs; the first row posts name=Hochbau and
			// number=4 to /addBusinessArea.do. Two statuses are added so the proposal can move
			// from one to the other.
			post("/" + add[0] + ".do?method=prepare", "selection.jsp:id", gr);
			post("/" + add[1] + ".do?method=" + add[1], Arrays.copyOfRange(add, 2, add.length));
		}
		post("/addTemplate.do?method=addTemplate", "documentType", "projectproposal", "templateName", "Standard", "fileName", "default",
				"logoName", "default");
		// This is the only test of the class that adds a template, so the first template in the
		// database is the one just added.
		String template = DataAccess.getAllTemplates().get(0).getId().toString();
		get("/editOrganisation.do?method=prepare&selection.jsp%3Aid=" + gr);
		post("/editOrganisation.do?method=addProjectProposalTemplate", "projectProposalTemplateAddIds", template);
		post("/editOrganisation.do?method=editOrganisation", "name", "Gemeinderat", "abbreviation", "GR");
		Long org = Long.valueOf(gr);
		get("/projectProposal.do?method=prepare");
		post("/projectProposal.do?method=update", "orgId", gr);
		post("/projectProposal.do?method=createDocument", "tmpId", template, "projectTitle", "Turnhalle", "projectKind", "project",
				"businessArea", id(DataAccess.getBusinessAreasOfOrganisation(org), "Hochbau"),
				"projectType", id(DataAccess.getProjectTypesOfOrganisation(org), "Neubau"),
				"volumeUnit", id(DataAccess.getVolumeUnitsOfOrganisation(org), "EUR"), "volumeAmount", "100000",
				"projectStatus", id(DataAccess.getProjectStatusesOfOrganisation(org), "Eingereicht"));

		String id = optionId(get("/editProjectProposal.do?method=init").body(), "Turnhalle");
		String page = post("/editProjectProposal.do?method=prepare", "selection.jsp:id", id).body();
		assertTrue(page.contains("Eingereicht &rarr;"), page);
		String none = post("/editProjectProposal.do?method=editProjectProposal", "title", "Turnhalle", "projectStatus", "0").body();
		assertTrue(none.contains("Projektstatus: bitte einen Eintrag ausw\u00e4hlen."), none);
		// The second status is chosen by its id, and the page must then show it where Eingereicht
		// stood before.
		String saved = post("/editProjectProposal.do?method=editProjectProposal", "title", "Turnhalle", "projectNumber", "",
				"projectStatus", id(DataAccess.getProjectStatusesOfOrganisation(org), "Genehmigt")).body();
		assertTrue(saved.contains("Genehmigt &rarr;"), saved);
	}

	@Test
	void unlockDocumentHeldBySigningSession() throws Exception {
		HttpClient admin = browser;
		// A fresh client uploads to UL, where root signs, so the document is held by that client's
		// signing session and not by the admin's.
		browser = newBrowser();
		upload("uploadDocument", ul, "Vertrag Bauhof");
		// Back in the admin's session, which holds no lock itself, the held document must appear
		// on the unlock page.
		browser = admin;
		String locked = get("/unlockDocument.do?method=init").body();
		assertTrue(locked.contains("Vertrag Bauhof"), locked);
		// Posting without a selection releases it, after which no locked document may be listed.
		String after = post("/unlockDocument.do?method=unlockDocument").body();
		assertTrue(after.contains("Kein gesperrtes Dokument vorhanden"), after);
	}

	@Test
	void removeDocument() throws Exception {
		upload("uploadDocument", gr, "Altlast");
		String id = optionId(get("/removeDocument.do?method=init").body(), "Altlast");
		assertTrue(post("/removeDocument.do?method=prepare", "selection.jsp:id", id).body().contains("Altlast"));
		String after = post("/removeDocument.do?method=removeDocument").body();
		assertTrue(after.contains("Dokumente l\u00f6schen") && !after.contains("Altlast"), after);
	}

	@Test
	void backupDocuments() throws Exception {
		upload("uploadDocument", gr, "Protokoll Jaenner");
		String form = post("/backupDocuments.do?method=prepare", "selection.jsp:id", gr).body();
		assertTrue(form.contains("name=\"addSummary\" value=\"on\" checked=\"checked\""), form);

		// 31 December to 1 January of the same year puts the end before the start, which must be
		// refused.
		String reversed = post("/backupDocuments.do?method=backupDocuments", "backupStartDay", "31", "backupStartMonth", "12",
				"backupStartYear", YEAR, "backupEndDay", "1", "backupEndMonth", "1", "backupEndYear", YEAR).body();
		assertTrue(reversed.contains("das Enddatum liegt vor dem Beginndatum"), reversed);

		// The form is built by hand and sent through browser.send so the answer is kept as bytes
		// instead of being read as a page; its values are only digits and on, so they need no URL
		// encoding.
		StringJoiner body = new StringJoiner("&");
		for (String field : new String[] { "backupStartDay=1", "backupStartMonth=1", "backupStartYear=" + YEAR, "backupEndDay=31",
				"backupEndMonth=12", "backupEndYear=" + YEAR, "addSummary=on", "addJournal=on" }) {
			body.add(field);
		}
		HttpResponse<byte[]> zip = browser.send(HttpRequest.newBuilder(URI.create(base + "/backupDocuments.do?method=backupDocuments"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertTrue(zip.headers().firstValue("Content-Disposition").orElse("").contains("Backup GR "));
		Map<String, byte[]> entries = unzip(zip.body());
		assertTrue(entries.containsKey("Zusammenfassung.csv") && new String(entries.get("Journal.txt"), StandardCharsets.UTF_8)
				.contains("Protokoll Jaenner"), entries.keySet().toString());
		// GR has no signer, so the most recent file, which Backup writes into the ZIP, is still
		// the upload and must match PDF byte for byte.
		assertArrayEquals(PDF, entries.entrySet().stream().filter(e -> e.getKey().contains("Protokoll Jaenner")).findFirst().get().getValue());
	}

	@Test
	void backupThreadWritesYearlyZips() throws Exception {
		upload("uploadDocument", gr, "Spielplatz");
		// the thread runs once at each start, before its first sleep: restart on the same database
		stopApp();
		startApp(settings);
		Map<String, byte[]> zip = writtenZip("Backup GR_" + YEAR + ".zip");
		assertTrue(zip.keySet().stream().anyMatch(name -> name.contains("Spielplatz")), zip.keySet().toString());
		assertTrue(writtenZip("Backup UL_" + YEAR + ".zip").containsKey("Zusammenfassung.csv"));
	}

	/** The entries of a ZIP file in the backup folder, once it is written completely (the journal comes last). */
	private Map<String, byte[]> writtenZip(String name) throws Exception {
		// Starts empty, so if no complete file appears within 100 polls of 200 ms (about 20 s),
		// the empty or partial map is returned and the caller's assertion fails.
		Map<String, byte[]> entries = Map.of();
		for (int i = 0; i < 100 && !entries.containsKey("Journal.txt"); i++) {
			Thread.sleep(200);
			try {
				// A missing file, or one still being written, either throws or lacks Journal.txt,
				// and the loop tries again.
				entries = unzip(Files.readAllBytes(backupDir.resolve(name)));
			} catch (Exception notYetWritten) {
				// missing or still being written
			}
		}
		return entries;
	}

	/** The id of the organisation's component with the name. */
	private static String id(Set<? extends DatabaseEntry> components, String name) {
		// The first component whose selection label contains the name; get() throws if none does.
		return components.stream().filter(c -> c.getSelectionLabel().contains(name)).findFirst().get().getId().toString();
	}

	/** The value of the option of a selection list whose label ends with the text. */
	private static String optionId(String page, String label) {
		// The value must be digits, attributes may follow, and any text without < may come before
		// the label; for <option value="7">Haushaltsplan</option> and the label Haushaltsplan this
		// returns 7.
		Matcher m = Pattern.compile("<option value=\"(\\d+)\"[^>]*>[^<]*" + Pattern.quote(label) + "</option>").matcher(page);
		assertTrue(m.find(), page);
		return m.group(1);
	}

	private static Map<String, byte[]> unzip(byte[] zip) throws Exception {
		Map<String, byte[]> entries = new HashMap<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				entries.put(e.getName(), in.readAllBytes());
			}
		}
		return entries;
	}
}
