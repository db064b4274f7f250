package asit.beschlussdatenbank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import asit.beschlussdatenbank.data.organisation.Organisation;
import asit.beschlussdatenbank.database.DataAccess;

/**
 * E-mail notifications: the actions queue them, NotificationThread delivers them to the SMTP server
 * (GreenMail), SignerReminderThread queues reminders. The test-card user (root) sets up two
 * organisations through the pages; the other employees are stored directly, since they cannot log in.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class NotificationsTest extends WebAppTest {

	/** Max is creator in the board, the only signer in the council; Anna administers both. */
	private String board, council;

	@BeforeAll
	void setUp() throws Exception {
		startApp(FAST_THREADS);
		registerRoot();
		Long max = DataAccess.getUserByName("Max", "Mustermann", "1970-01-01").getId();
		Long anna = employee("Anna", "Huber", "female", true).getId();
		Long sepp = employee("Sepp", "Gruber", "male", true).getId();
		employee("Nora", "Berger", "female", false);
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

	/**
	 * Adds an organisation and gives it its people as the edit page does: members first, then
	 * creators, signers and admins among them; then the organisation is saved.
	 */
	private String organisation(String name, List<?>... people) throws Exception {
		String[] properties = { "name", name, "abbreviation", name, "roleNameCreator", "Antragsteller", "roleNameSigner",
				"Unterzeichner", "roleNamePrivUser", "Leser" };
		post("/addOrganisation.do?method=addOrganisation", properties);
		Long id = null;
		for (Organisation org : DataAccess.getAllOrganisations()) {
			id = name.equals(org.getOrganisationName()) ? org.getId() : id;
		}
		get("/editOrganisation.do?method=prepare&selection.jsp:id=" + id);
		giveRoles(people);
		post("/editOrganisation.do?method=editOrganisation", properties);
		return String.valueOf(id);
	}
}
