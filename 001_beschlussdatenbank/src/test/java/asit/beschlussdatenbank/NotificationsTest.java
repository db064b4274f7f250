package asit.beschlussdatenbank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;

/**
 * E-mail notifications: the actions queue them, NotificationThread delivers them to the SMTP server
 * (GreenMail), SignerReminderThread queues reminders. The test-card user (root) sets up two
 * organisations through the pages; the other employees are stored directly, since they cannot log in.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class NotificationsTest extends WebAppTest {

	/** Thread intervals of one second, also the reminder period of new documents. */
	static final Map<String, String> FAST_THREADS = Map.of("<mail.server>localhost</mail.server>",
			"<mail.server>localhost</mail.server><wakeup.interval>1</wakeup.interval>"
					+ "<reminder.interval>1</reminder.interval><reminder.signer.interval>1</reminder.signer.interval>");

	private static final byte[] PDF = "%PDF-1.4\n1 0 obj <<>> endobj\ntrailer <<>>\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1);

	/** Max is creator in the board, the only signer in the council; Anna administers both. */
	private Long board, council;

	@BeforeAll
	void setUp() throws Exception {
		startApp(FAST_THREADS);
		get("/identifyUser.do?method=identifyUser");
		post("/newUser.do?method=addUser", "degree", "", "firstName", "Max", "familyName", "Mustermann",
				"dateOfBirth", "1970-01-01", "sex", "male", "email", "max@example.org", "orgId", "0");
		browser = newBrowser();
		get("/identifyUser.do?method=identifyUser");
		Long max = DataAccess.getUserByName("Max", "Mustermann", "1970-01-01").getId();
		Long anna = employee("Anna", "Huber", "female", "anna@example.org", true).getId();
		Long sepp = employee("Sepp", "Gruber", "male", "sepp@example.org", true).getId();
		employee("Nora", "Berger", "female", "nora@example.org", false);
		board = organisation("Vorstand", List.of(max, anna, sepp), List.of(max), List.of(sepp), List.of(anna));
		council = organisation("Rat", List.of(max, anna), List.of(), List.of(max), List.of(anna));
		// the roles are read at login
		browser = newBrowser();
		get("/identifyUser.do?method=identifyUser");
	}

	@Test
	void newDocumentAsksTheSignersToSignAndTellsTheAdmins() throws Exception {
		upload("uploadDocument", board, "Haushalt 2025");
		String request = text(awaitMail("sepp@example.org", "Bitte um Unterschrift: Haushalt 2025"));
		assertTrue(request.contains("Sehr geehrter Herr") && request.contains("Gruber,") && request.contains("Max Mustermann")
				&& request.contains(base), request);
		String note = text(awaitMail("anna@example.org", "Neues Dokument angelegt: Haushalt 2025"));
		assertTrue(note.contains("Sehr geehrte Frau") && note.contains("als Administrator eingetragen"), note);
	}

	@Test
	void signersAreRemindedAfterThePeriod() throws Exception {
		upload("uploadDocument", board, "Reisekosten");
		String reminder = text(awaitMail("sepp@example.org", "Erinnerung: Ihre Unterschrift fehlt noch bei Reisekosten"));
		assertTrue(reminder.contains("wartet weiterhin auf Ihre Unterschrift") && reminder.contains("Reisekosten"), reminder);
	}

	@Test
	void importedDocumentReachesTheReceiversWithTheFile() throws Exception {
		upload("importDocument", board, "Protokoll Mai");
		MimeMessage toSigner = awaitMail("sepp@example.org", "Neues Dokument: Protokoll Mai");
		Part file = ((Multipart) toSigner.getContent()).getBodyPart(1);
		assertEquals("beschluss.pdf", file.getFileName());
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		file.getDataHandler().writeTo(data);
		assertTrue(new String(data.toByteArray(), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
		awaitMail("max@example.org", "Neues Dokument: Protokoll Mai");
		awaitMail("anna@example.org", "Dokument abgeschlossen: Protokoll Mai");
		awaitMail("max@example.org", "Ihr Dokument ist abgeschlossen: Protokoll Mai");
	}

	@Test
	void rejectionTellsTheAdminsAndTheCreator() throws Exception {
		// Max signs his own document, so the creation leads to the signing page; he rejects it instead
		upload("uploadDocument", council, "Dachsanierung");
		get("/signDocument.do?method=init");
		post("/signDocument.do?method=rejectDocument", "commentSigner", "MM: Kosten zu hoch", "isVisibleForCreators", "true",
				"isVisibleForSigners", "true", "isVisibleForPrivilegedUsers", "true");
		String note = text(awaitMail("anna@example.org", "Dokument abgelehnt: Dachsanierung"));
		assertTrue(note.contains("Max Mustermann hat das folgende Dokument abgelehnt") && note.contains("MM: Kosten zu hoch"), note);
		String toCreator = text(awaitMail("max@example.org", "Ihr Dokument wurde abgelehnt: Dachsanierung"));
		assertTrue(toCreator.contains("MM: Kosten zu hoch"), toCreator);
	}

	@Test
	void activationNoteIsDeliveredOnceTheMailServerIsBack() throws Exception {
		mail.stop();
		try {
			get("/activateEmployee.do?method=prepare");
			post("/activateEmployee.do?method=activateUser");
			// a few delivery runs fail meanwhile
			Thread.sleep(3000);
		} finally {
			mail.start();
		}
		String note = text(awaitMail("nora@example.org", "Ihr Benutzerkonto wurde freigeschaltet"));
		assertTrue(note.contains("Sehr geehrte Frau") && note.contains("Berger,") && note.contains(base), note);
	}

	/** Stores an employee, as NewUserAction does for a registration. */
	static Employee employee(String firstName, String familyName, String sex, String email, boolean active) throws Exception {
		Employee emp = new Employee();
		emp.setCreationDate(new Date());
		emp.setDeleted(false);
		emp.setInvalid(false);
		emp.setActive(active);
		emp.setRoot(false);
		emp.setFirstName(firstName);
		emp.setFamilyName(familyName);
		emp.setDateOfBirth("1980-05-05");
		emp.setSex(sex);
		emp.setEmail(email);
		emp.setWbpk("wbpk-" + familyName);
		emp.setWantsCreationNotification(true);
		emp.setWantsProjectNumberChangeNotification(false);
		emp.setWantsSignationRequestNotification(true);
		emp.setWantsNotificationAsCreator(true);
		DatabaseAdministration.storeDatabaseEntry(emp);
		return emp;
	}

	/**
	 * Adds an organisation and gives it its people as the edit page does: members first, then
	 * creators, signers and admins among them; then the organisation is saved.
	 */
	@SafeVarargs
	private Long organisation(String name, List<Long>... people) throws Exception {
		String[] properties = { "name", name, "abbreviation", name, "roleNameCreator", "Antragsteller", "roleNameSigner",
				"Unterzeichner", "roleNamePrivUser", "Leser" };
		post("/addOrganisation.do?method=addOrganisation", properties);
		Long id = null;
		for (Organisation org : DataAccess.getAllOrganisations()) {
			id = name.equals(org.getOrganisationName()) ? org.getId() : id;
		}
		get("/editOrganisation.do?method=prepare&selection.jsp:id=" + id);
		String[] roles = { "Member", "Creator", "Signer", "Admin" };
		for (int i = 0; i < roles.length; i++) {
			List<String> fields = new ArrayList<String>();
			for (Long emp : people[i]) {
				fields.add(roles[i].toLowerCase() + "InAddIds");
				fields.add(String.valueOf(emp));
			}
			post("/editOrganisation.do?method=add" + roles[i] + "In", fields.toArray(new String[0]));
		}
		post("/editOrganisation.do?method=editOrganisation", properties);
		return id;
	}

	/** Creates a document with the PDF through the steps of the upload page: prepare, update, createDocument. */
	private void upload(String action, Long orgId, String title) throws Exception {
		get("/" + action + ".do?method=prepare");
		post("/" + action + ".do?method=update", "orgId", String.valueOf(orgId));
		String boundary = "----notifications" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (String[] field : new String[][] { { "orgId", String.valueOf(orgId) }, { "title", title } }) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n" + field[1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"beschluss.pdf\"\r\n"
				+ "Content-Type: application/pdf\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(PDF);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		browser.send(HttpRequest.newBuilder(URI.create(base + "/" + action + ".do?method=createDocument"))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** Waits for the mail to the address whose subject contains the given text. */
	static MimeMessage awaitMail(String to, String subject) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			for (MimeMessage m : mail.getReceivedMessages()) {
				if (m.getSubject().contains(subject) && InternetAddress.toString(m.getAllRecipients()).contains(to)) {
					return m;
				}
			}
			Thread.sleep(200);
		}
		fail("No mail to " + to + " about \"" + subject + "\"");
		return null;
	}

	/** The HTML text of a mail, without its attachments. */
	static String text(MimeMessage m) throws Exception {
		Object content = m.getContent();
		return content instanceof Multipart ? (String) ((Multipart) content).getBodyPart(0).getContent() : (String) content;
	}
}
