package asit.beschlussdatenbank;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * Signing and rejecting documents through PDF-AS (its stand-in): signing a document awaiting
 * one's signature, the lock held by another session, creating and signing in one go, rejecting,
 * and a signature that fails verification. Both users log in through MOA-ID (its stand-in), whose
 * login carries the certificate that the signature is checked against; the test citizen card is
 * disabled. Max (root) creates the documents; Max and Erika are signers of the organisation. The
 * notification threads run every second, also the reminder period.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SigningTest extends WebAppTest {

	private HttpClient max, erika;

	@BeforeAll
	void setUp() throws Exception {
		Map<String, String> settings = new HashMap<>(FAST_THREADS);
		settings.put("<enabled>true</enabled>", "<enabled>false</enabled>");
		startApp(settings);
		loginInNewBrowser("Max", "Mustermann", "1970-01-01");
		register("Max", "Mustermann", "1970-01-01");
		loginInNewBrowser("Erika", "Musterfrau", "1980-02-02");
		register("Erika", "Musterfrau", "1980-02-02");
		loginInNewBrowser("Max", "Mustermann", "1970-01-01");
		get("/activateEmployee.do?method=prepare");
		post("/activateEmployee.do?method=activateUser");
		String[] org = { "name", "Vorstand", "abbreviation", "VS", "roleNameCreator", "Ersteller", "roleNameSigner",
				"Unterzeichner", "roleNamePrivUser", "Leser" };
		post("/addOrganisation.do?method=addOrganisation", org);
		String edit = get("/editOrganisation.do?method=prepare").body();
		String maxId = option(edit, "Max Mustermann"), erikaId = option(edit, "Erika Musterfrau");
		giveRoles(List.of(maxId, erikaId), List.of(maxId), List.of(maxId, erikaId), List.of(maxId));
		post("/editOrganisation.do?method=editOrganisation", org);
		// the roles count from the next login
		max = loginInNewBrowser("Max", "Mustermann", "1970-01-01");
		erika = loginInNewBrowser("Erika", "Musterfrau", "1980-02-02");
	}

	@Test
	void lastSignatureSendsTheSignedPdfToTheReceiversAndEndsTheReminders() throws Exception {
		browser = max;
		byte[] plain = pdf(); // plain text with LF line ends: the binary marker of its second line made ASCII
		Arrays.fill(plain, 10, 14, (byte) '%');
		upload("Vertrag", plain, false, true);
		// reminded while her signature is missing
		awaitMail("erika@example.org", "fehlt noch bei Vertrag");
		browser = erika;
		String page = select("Vertrag");
		assertTrue(page.contains("Max Mustermann") && page.contains("EM:kein Kommentar"), page);
		String handOver = post("/signDocument.do?method=signDocument", "isVisibleForCreators", "true", "isVisibleForSigners",
				"true", "isVisibleForPrivilegedUsers", "false", "commentSigner", "EM: einverstanden").body();
		assertEquals("onlinebku", hiddenFields(handOver).get("connector"), handOver);
		assertTrue(signAtPdfAs(handOver).contains("Das Dokument wurde unterzeichnet"));
		assertFalse(get("/signDocument.do?method=init").body().contains("Vertrag"));
		browser = max;
		byte[] stored = newestFile("Vertrag");
		try (PDDocument signed = PDDocument.load(stored)) {
			assertTrue(signed.getSignatureDictionaries().get(0).getName().contains("CN=Test Citizen Card"));
		}
		MimeMessage note = awaitMail("max@example.org", "Neues Dokument: Vertrag");
		ByteArrayOutputStream attached = new ByteArrayOutputStream();
		((Multipart) note.getContent()).getBodyPart(1).getDataHandler().writeTo(attached);
		assertArrayEquals(stored, attached.toByteArray());
		// a reminder queued meanwhile may still arrive; none after that although periods pass
		Thread.sleep(2000);
		long reminders = reminders("Vertrag");
		Thread.sleep(3500);
		assertEquals(reminders, reminders("Vertrag"));
	}

	@Test
	void documentLockedByAnotherSessionCannotBeSigned() throws Exception {
		browser = max;
		// Max signs his own document too, so creating it hands it to PDF-AS and locks it
		assertTrue(upload("Gesperrt", pdf(), true, true).contains("name=\"invoke-app-url\""));
		browser = erika;
		select("Gesperrt");
		String locked = post("/signDocument.do?method=signDocument", "isVisibleForCreators", "true", "isVisibleForSigners", "true",
				"isVisibleForPrivilegedUsers", "true", "commentSigner", "").body();
		assertTrue(locked.contains("Das Dokument ist gesperrt"), locked);
	}

	@Test
	void creatorWhoSignsCreatesAndSignsInOneGo() throws Exception {
		browser = max;
		long tempFiles = checkedPdfs();
		assertTrue(signAtPdfAs(upload("Eigener Beschluss", pdf(), true, false)).contains("Das Dokument wurde erstellt und unterzeichnet"));
		assertFalse(get("/signDocument.do?method=init").body().contains("Eigener Beschluss"));
		// the temp file of the signature check is gone
		assertEquals(tempFiles, checkedPdfs());
	}

	/** The temp files ("tmp", numbers, "tmp") in which the signature check hands the PDF to PDF-AS. */
	private static long checkedPdfs() throws IOException {
		try (Stream<Path> files = Files.list(Path.of(System.getProperty("java.io.tmpdir")))) {
			return files.filter(f -> f.getFileName().toString().matches("tmp-?\\d+tmp")).count();
		}
	}

	@Test
	void rejectedDocumentIsDeletedWithOrWithoutComment() throws Exception {
		browser = max;
		upload("Abgelehnt 1", pdf(), false, true);
		upload("Abgelehnt 2", pdf(), false, true);
		browser = erika;
		select("Abgelehnt 1");
		String after = post("/signDocument.do?method=rejectDocument", "isVisibleForCreators", "true", "isVisibleForSigners", "true",
				"isVisibleForPrivilegedUsers", "true", "commentSigner", "EM: zu teuer").body();
		assertTrue(after.contains("Abgelehnt 2") && !after.contains("Abgelehnt 1"), after);
		select("Abgelehnt 2");
		post("/signDocument.do?method=rejectDocument", "isVisibleForCreators", "true", "isVisibleForSigners", "true",
				"isVisibleForPrivilegedUsers", "true", "commentSigner", "");
		assertTrue(text(awaitMail("max@example.org", "abgelehnt: Abgelehnt 1")).contains("EM: zu teuer"));
		assertTrue(text(awaitMail("max@example.org", "abgelehnt: Abgelehnt 2"))
				.contains("Es wurde keine Begr\u00fcndung angegeben."));
		browser = max;
		assertFalse(get("/reviewDocumentDetails.do?method=init").body().contains("Abgelehnt"));
	}

	@Test
	void tamperedSignatureFailsVerificationAndReleasesTheDocument() throws Exception {
		browser = max;
		signAtPdfAs(upload("Original", pdf(), true, false));
		byte[] tampered = newestFile("Original");
		// the binary comment after the header is covered by the first signature
		tampered[10] ^= 1;
		upload("Manipuliert", tampered, false, true);
		browser = erika;
		select("Manipuliert");
		String[] form = { "isVisibleForCreators", "true", "isVisibleForSigners", "true", "isVisibleForPrivilegedUsers", "true",
				"commentSigner", "" };
		String failed = signAtPdfAs(post("/signDocument.do?method=signDocument", form).body());
		assertTrue(failed.contains("Die Signaturpr\u00fcfung ist fehlgeschlagen") && failed.contains("Eine Signatur des Dokuments ist ung"),
				failed);
		// another session may sign it now
		browser = loginInNewBrowser("Erika", "Musterfrau", "1980-02-02");
		select("Manipuliert");
		assertTrue(post("/signDocument.do?method=signDocument", form).body().contains("name=\"invoke-app-url\""));
	}

	/** Logs in through MOA-ID's login page in a new browser and returns that browser. */
	private HttpClient loginInNewBrowser(String firstName, String familyName, String birthDate) throws Exception {
		browser = newBrowser();
		login(firstName, familyName, birthDate);
		return browser;
	}

	/** Uploads the PDF as a new document of the organisation with Max and/or Erika as signers. */
	private String upload(String title, byte[] pdf, boolean maxSigns, boolean erikaSigns) throws Exception {
		String page = get("/uploadDocument.do?method=prepare").body();
		List<String> fields = new ArrayList<>(List.of("title", title, "isVisibleForCreators", "true", "isVisibleForSigners",
				"true", "isVisibleForPrivilegedUsers", "true", "selectedAdmins[0]", "false"));
		Matcher signer = Pattern.compile("<td>([^<]*)</td><td><select name=\"(selectedSigners\\[\\d\\])\"").matcher(page);
		while (signer.find()) {
			fields.add(signer.group(2));
			fields.add(String.valueOf(signer.group(1).startsWith("Max") ? maxSigns : erikaSigns));
		}
		return postFile("/uploadDocument.do?method=createDocument", pdf, fields.toArray(new String[0]));
	}

	/** Chooses the document among those awaiting one's signature and returns the signing page. */
	private String select(String title) throws Exception {
		return post("/signDocument.do?method=prepare", "selection.jsp:id", option(get("/signDocument.do?method=init").body(), title))
				.body();
	}

	/**
	 * Does what the browser does with the hand-over page: sends its form to PDF-AS, confirms there
	 * and follows the way back to the application; returns the page shown at the end.
	 */
	private String signAtPdfAs(String handOver) throws Exception {
		Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(handOver);
		assertTrue(action.find(), handOver);
		String confirm = send(action.group(1).replace("&amp;", "&"), hiddenFields(handOver)).body();
		Map<String, String> confirmed = hiddenFields(confirm);
		assertEquals("true", confirmed.get("confirm"), confirm);
		return send(standInsBase + "/pdf-as/Sign", confirmed).body();
	}

	/** The newest file of the document, as its creator downloads it from the review page. */
	private byte[] newestFile(String title) throws Exception {
		post("/reviewDocumentDetails.do?method=prepare", "selection.jsp:id", option(get("/reviewDocumentDetails.do?method=init").body(), title));
		return download("/reviewDocumentDetails.do?method=downloadMostRecentFile");
	}

	/** The number of reminders received about the document. */
	private static long reminders(String title) throws Exception {
		long count = 0;
		for (MimeMessage m : mail.getReceivedMessages()) {
			count += m.getSubject().endsWith("fehlt noch bei " + title) ? 1 : 0;
		}
		return count;
	}
}
