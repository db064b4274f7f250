package asit.beschlussdatenbank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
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

	private static final Pattern HIDDEN = Pattern.compile("type=\"hidden\" name=\"([\\w:.-]+)\" value=\"([^\"]*)\"");

	private HttpClient max, erika;

	@BeforeAll
	void setUp() throws Exception {
		Map<String, String> settings = new HashMap<>(NotificationsTest.FAST_THREADS);
		settings.put("<enabled>true</enabled>", "<enabled>false</enabled>");
		startApp(settings);
		login("Max", "Mustermann", "1970-01-01");
		register("Max", "Mustermann", "1970-01-01");
		login("Erika", "Musterfrau", "1980-02-02");
		register("Erika", "Musterfrau", "1980-02-02");
		login("Max", "Mustermann", "1970-01-01");
		get("/activateEmployee.do?method=prepare");
		post("/activateEmployee.do?method=activateUser");
		String[] org = { "name", "Vorstand", "abbreviation", "VS", "roleNameCreator", "Ersteller", "roleNameSigner",
				"Unterzeichner", "roleNamePrivUser", "Leser" };
		post("/addOrganisation.do?method=addOrganisation", org);
		String edit = get("/editOrganisation.do?method=prepare").body();
		String maxId = option(edit, "Max Mustermann"), erikaId = option(edit, "Erika Musterfrau");
		post("/editOrganisation.do", "method", "addMemberIn", "memberInAddIds", maxId, "memberInAddIds", erikaId);
		post("/editOrganisation.do", "method", "addCreatorIn", "creatorInAddIds", maxId);
		post("/editOrganisation.do", "method", "addSignerIn", "signerInAddIds", maxId, "signerInAddIds", erikaId);
		post("/editOrganisation.do", "method", "addAdminIn", "adminInAddIds", maxId);
		post("/editOrganisation.do?method=editOrganisation", org);
		// the roles count from the next login
		max = login("Max", "Mustermann", "1970-01-01");
		erika = login("Erika", "Musterfrau", "1980-02-02");
	}

	@Test
	void lastSignatureSendsTheSignedPdfToTheReceiversAndEndsTheReminders() throws Exception {
		browser = max;
		upload("Vertrag", pdf(), false, true);
		// reminded while her signature is missing
		NotificationsTest.awaitMail("erika@example.org", "fehlt noch bei Vertrag");
		browser = erika;
		String page = select("Vertrag");
		assertTrue(page.contains("Max Mustermann") && page.contains("EM:kein Kommentar"), page);
		String handOver = post("/signDocument.do?method=signDocument", "isVisibleForCreators", "true", "isVisibleForSigners",
				"true", "isVisibleForPrivilegedUsers", "false", "commentSigner", "EM: einverstanden").body();
		assertEquals("onlinebku", fields(handOver).get("connector"), handOver);
		assertTrue(signAtPdfAs(handOver).contains("Das Dokument wurde unterzeichnet"));
		assertFalse(get("/signDocument.do?method=init").body().contains("Vertrag"));
		browser = max;
		try (PDDocument signed = PDDocument.load(newestFile("Vertrag"))) {
			assertTrue(signed.getSignatureDictionaries().get(0).getName().contains("CN=Test Citizen Card"));
		}
		MimeMessage note = NotificationsTest.awaitMail("max@example.org", "Neues Dokument: Vertrag");
		try (PDDocument attached = PDDocument.load(((Multipart) note.getContent()).getBodyPart(1).getInputStream())) {
			assertEquals(1, attached.getSignatureDictionaries().size());
		}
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
		assertTrue(signAtPdfAs(upload("Eigener Beschluss", pdf(), true, false)).contains("Das Dokument wurde erstellt und unterzeichnet"));
		assertFalse(get("/signDocument.do?method=init").body().contains("Eigener Beschluss"));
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
		assertTrue(NotificationsTest.text(NotificationsTest.awaitMail("max@example.org", "abgelehnt: Abgelehnt 1")).contains("EM: zu teuer"));
		assertTrue(NotificationsTest.text(NotificationsTest.awaitMail("max@example.org", "abgelehnt: Abgelehnt 2"))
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
		browser = login("Erika", "Musterfrau", "1980-02-02");
		select("Manipuliert");
		assertTrue(post("/signDocument.do?method=signDocument", form).body().contains("name=\"invoke-app-url\""));
	}

	/** Logs in through MOA-ID's login page in a new browser and returns that browser. */
	private HttpClient login(String firstName, String familyName, String birthDate) throws Exception {
		browser = newBrowser();
		StringJoiner form = new StringJoiner("&");
		fields(get("/showBKUSelection.do?method=redirectToBKUSelection").body())
				.forEach((name, value) -> form.add(name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8)));
		form.add("GivenName=" + firstName).add("FamilyName=" + familyName).add("DateOfBirth=" + birthDate);
		browser.send(HttpRequest.newBuilder(URI.create(standInsBase + "/moa-id-auth/StartAuthentication"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form.toString()))
				.build(), HttpResponse.BodyHandlers.ofString());
		return browser;
	}

	private void register(String firstName, String familyName, String birthDate) throws Exception {
		get("/newUser.do?method=prepareNewUserForm");
		post("/newUser.do?method=addUser", "degree", "", "firstName", firstName, "familyName", familyName, "dateOfBirth", birthDate,
				"sex", "female", "email", firstName.toLowerCase() + "@example.org", "orgId", "0");
	}

	/** Uploads the PDF as a new document of the organisation with Max and/or Erika as signers. */
	private String upload(String title, byte[] pdf, boolean maxSigns, boolean erikaSigns) throws Exception {
		String page = get("/uploadDocument.do?method=prepare").body();
		Map<String, String> fields = new HashMap<>(Map.of("title", title, "isVisibleForCreators", "true", "isVisibleForSigners",
				"true", "isVisibleForPrivilegedUsers", "true", "selectedAdmins[0]", "false"));
		Matcher signer = Pattern.compile("<td>([^<]*)</td><td><select name=\"(selectedSigners\\[\\d\\])\"").matcher(page);
		while (signer.find()) {
			fields.put(signer.group(2), String.valueOf(signer.group(1).startsWith("Max") ? maxSigns : erikaSigns));
		}
		String boundary = "----SigningTest";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
					+ field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"beschluss.pdf\"\r\n"
				+ "Content-Type: application/pdf\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(pdf);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return browser.send(HttpRequest.newBuilder(URI.create(base + "/uploadDocument.do?method=createDocument"))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString()).body();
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
		String confirm = send(action.group(1), fields(handOver));
		Map<String, String> confirmed = fields(confirm);
		assertEquals("true", confirmed.get("confirm"), confirm);
		return send(standInsBase + "/pdf-as/Sign", confirmed);
	}

	private String send(String url, Map<String, String> form) throws Exception {
		StringJoiner body = new StringJoiner("&");
		form.forEach((name, value) -> body.add(name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8)));
		return browser.send(HttpRequest.newBuilder(URI.create(url.replace("&amp;", "&"))).header("Content-Type",
				"application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
				HttpResponse.BodyHandlers.ofString()).body();
	}

	/** The newest file of the document, as its creator downloads it from the review page. */
	private byte[] newestFile(String title) throws Exception {
		post("/reviewDocumentDetails.do?method=prepare", "selection.jsp:id", option(get("/reviewDocumentDetails.do?method=init").body(), title));
		return browser.send(HttpRequest.newBuilder(URI.create(base + "/reviewDocumentDetails.do?method=downloadMostRecentFile")).build(),
				HttpResponse.BodyHandlers.ofByteArray()).body();
	}

	/** The number of reminders received about the document. */
	private static long reminders(String title) throws Exception {
		long count = 0;
		for (MimeMessage m : mail.getReceivedMessages()) {
			count += m.getSubject().endsWith("fehlt noch bei " + title) ? 1 : 0;
		}
		return count;
	}

	/** The hidden fields of a page. */
	private static Map<String, String> fields(String html) {
		Map<String, String> fields = new HashMap<>();
		Matcher hidden = HIDDEN.matcher(html);
		while (hidden.find()) {
			fields.put(hidden.group(1), hidden.group(2).replace("&amp;", "&"));
		}
		return fields;
	}

	/** The value of the first option whose text contains the label. */
	private static String option(String html, String label) {
		Matcher m = Pattern.compile("<option value=\"(\\d+)\"[^>]*>[^<]*" + Pattern.quote(label)).matcher(html);
		assertTrue(m.find(), label + " not offered: " + html);
		return m.group(1);
	}

	private static byte[] pdf() throws Exception {
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			doc.addPage(new PDPage());
			doc.save(out);
			return out.toByteArray();
		}
	}
}
