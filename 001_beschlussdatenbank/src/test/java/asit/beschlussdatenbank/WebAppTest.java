package asit.beschlussdatenbank;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import asit.beschlussdatenbank.config.Configuration;
import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.database.DatabaseAdministration;

/**
 * Runs the web application as the servlet container does (web.xml, ContainerSetup, Struts, JSPs)
 * in an embedded Jetty, with an in-memory database, the stand-ins and GreenMail as SMTP server,
 * each on a free port, and talks to it over HTTP like a browser.
 */
public abstract class WebAppTest {

	/** Settings for startApp: thread intervals of one second, also the reminder period of new documents. */
	protected static final Map<String, String> FAST_THREADS = Map.of("<mail.server>localhost</mail.server>",
			"<mail.server>localhost</mail.server><wakeup.interval>1</wakeup.interval>"
					+ "<reminder.interval>1</reminder.interval><reminder.signer.interval>1</reminder.signer.interval>");

	/** A minimal PDF file, enough for the upload. */
	protected static final byte[] PDF = "%PDF-1.4\n1 0 obj <<>> endobj\ntrailer <<>>\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1);

	private static final Pattern HIDDEN = Pattern.compile("type=\"hidden\" name=\"([\\w:.-]+)\" value=\"([^\"]*)\"");

	/** The application's address, e.g. http://localhost:18080/beschlussdatenbank */
	protected static String base;
	/** The stand-ins' address, e.g. http://localhost:18090 */
	protected static String standInsBase;
	protected static Server server;
	protected static HttpServer standIns;
	protected static GreenMail mail;

	/** The browser of the test: keeps its cookies (the session) and follows redirects. */
	protected HttpClient browser = newBrowser();

	/**
	 * Starts the application with the test settings (src/test/resources/test_config.xml), each key of
	 * replacements replaced by its value in them, on a fresh database. The ports 18080 (application),
	 * 18090 (stand-ins) and 3025 (SMTP) named there are replaced by free ones.
	 */
	protected static void startApp(Map<String, String> replacements) throws Exception {
		String settings = new String(Files.readAllBytes(Path.of("src/test/resources/test_config.xml")), StandardCharsets.UTF_8);
		for (Map.Entry<String, String> r : replacements.entrySet()) {
			settings = settings.replace(r.getKey(), r.getValue());
		}
		int appPort = freePort(), standInsPort = freePort(), smtpPort = freePort();
		settings = settings.replace(":18080", ":" + appPort).replace(":18090", ":" + standInsPort).replace(">3025<", ">" + smtpPort + "<");
		base = "http://localhost:" + appPort + "/beschlussdatenbank";
		standInsBase = "http://localhost:" + standInsPort;
		Path file = Files.createTempFile("test_config", ".xml");
		Files.write(file, settings.replace("bdb", "bdb" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
		System.setProperty("beschlussdatenbank.configuration", file.toUri().toString());
		Configuration.reloadConfiguration();
		standIns = standin.StandIns.start(standInsPort);
		mail = new GreenMail(new ServerSetup(smtpPort, "localhost", "smtp"));
		mail.start();
		server = new Server(appPort);
		WebAppContext context = new WebAppContext("src/main/webapp", "/beschlussdatenbank");
		context.setParentLoaderPriority(true);
		context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/struts-taglib-[^/]*\\.jar$");
		context.setConfigurationClasses(new String[] { "org.eclipse.jetty.webapp.WebInfConfiguration",
				"org.eclipse.jetty.webapp.WebXmlConfiguration", "org.eclipse.jetty.webapp.MetaInfConfiguration",
				"org.eclipse.jetty.webapp.FragmentConfiguration", AnnotationConfiguration.class.getName() });
		server.setHandler(context);
		server.start();
	}

	@AfterAll
	static void stopApp() throws Exception {
		if (server != null) {
			server.stop();
		}
		if (mail != null) {
			mail.stop();
		}
		if (standIns != null) {
			standIns.stop(0);
		}
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	protected static HttpClient newBrowser() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.ALWAYS).build();
	}

	/** GET of a path below the application, e.g. "/identifyUser.do?method=identifyUser". */
	protected HttpResponse<String> get(String path) throws IOException, InterruptedException {
		return browser.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** POST of a form (name, value, name, value, ...) to a path below the application. */
	protected HttpResponse<String> post(String path, String... fields) throws IOException, InterruptedException {
		StringJoiner body = new StringJoiner("&");
		for (int i = 0; i < fields.length; i += 2) {
			body.add(URLEncoder.encode(fields[i], StandardCharsets.UTF_8) + "=" + URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
		}
		return browser.send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** GET of a path below the application, the body as bytes (a download). */
	protected byte[] download(String path) throws IOException, InterruptedException {
		return browser.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
	}

	/** POST of a form (its fields by name) to a full address, as the browser sends a page's form. */
	protected HttpResponse<String> send(String url, Map<String, String> form) throws IOException, InterruptedException {
		StringJoiner body = new StringJoiner("&");
		form.forEach((name, value) -> body.add(name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8)));
		return browser.send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** POST of a form with a PDF file ("file") as multipart/form-data, its other fields as name, value, ...; returns the page. */
	protected String postFile(String path, byte[] pdf, String... fields) throws IOException, InterruptedException {
		String boundary = "----WebAppTest";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < fields.length; i += 2) {
			body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1]
					+ "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"beschluss.pdf\"\r\n"
				+ "Content-Type: application/pdf\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.writeBytes(pdf);
		body.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return browser.send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	/** Creates a document of the organisation from PDF through the steps of the action's page: prepare, update, createDocument. */
	protected void upload(String action, String orgId, String title) throws IOException, InterruptedException {
		get("/" + action + ".do?method=prepare");
		post("/" + action + ".do?method=update", "orgId", orgId);
		postFile("/" + action + ".do?method=createDocument", PDF, "orgId", orgId, "title", title);
	}

	/** Posts the registration form for the person logged in, the e-mail address being the first name at example.org; returns the page. */
	protected String addUser(String firstName, String familyName, String birthDate, String sex, String orgId) throws IOException, InterruptedException {
		return post("/newUser.do?method=addUser", "degree", "", "firstName", firstName, "familyName", familyName, "dateOfBirth", birthDate,
				"sex", sex, "email", firstName.toLowerCase() + "@example.org", "orgId", orgId).body();
	}

	/** Registers the test card holder, Max Mustermann, as the first user (root) and logs him in anew in a new browser. */
	protected void registerRoot() throws IOException, InterruptedException {
		addUser("Max", "Mustermann", "1970-01-01", "male", "0");
		browser = newBrowser();
		get("/identifyUser.do?method=identifyUser");
	}

	/** Follows the login link, fills in MOA-ID's login page (its stand-in) and returns the page reached after /moaid. */
	protected HttpResponse<String> login(String firstName, String familyName, String birthDate) throws IOException, InterruptedException {
		Map<String, String> form = hiddenFields(get("/showBKUSelection.do?method=redirectToBKUSelection").body());
		form.put("GivenName", firstName);
		form.put("FamilyName", familyName);
		form.put("DateOfBirth", birthDate);
		return send(standInsBase + "/moa-id-auth/StartAuthentication", form);
	}

	/** Registers the person just logged in through MOA-ID, whose name the form shows, without organisation; returns the page. */
	protected String register(String firstName, String familyName, String birthDate) throws IOException, InterruptedException {
		assertTrue(get("/newUser.do?method=prepareNewUserForm").body().contains("value=\"" + familyName + "\""));
		return addUser(firstName, familyName, birthDate, "female", "0");
	}

	/** Gives employees (lists of ids) roles in the organisation open on the edit page, as it does: members, creators, signers, admins. */
	protected void giveRoles(List<?>... people) throws IOException, InterruptedException {
		String[] roles = { "Member", "Creator", "Signer", "Admin" };
		for (int i = 0; i < people.length; i++) {
			List<String> fields = new ArrayList<String>();
			for (Object emp : people[i]) {
				fields.add(roles[i].toLowerCase() + "InAddIds");
				fields.add(String.valueOf(emp));
			}
			if (!fields.isEmpty()) {
				post("/editOrganisation.do?method=add" + roles[i] + "In", fields.toArray(new String[0]));
			}
		}
	}

	/** Stores an employee, as NewUserAction does for a registration; the e-mail address is the first name at example.org. */
	protected static Employee employee(String firstName, String familyName, String sex, boolean active) throws Exception {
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
		emp.setEmail(firstName.toLowerCase() + "@example.org");
		emp.setWbpk("wbpk-" + familyName);
		emp.setWantsCreationNotification(true);
		emp.setWantsProjectNumberChangeNotification(false);
		emp.setWantsSignationRequestNotification(true);
		emp.setWantsNotificationAsCreator(true);
		DatabaseAdministration.storeDatabaseEntry(emp);
		return emp;
	}

	/** Waits for the mail to the address whose subject contains the given text. */
	protected static MimeMessage awaitMail(String to, String subject) throws Exception {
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
	protected static String text(MimeMessage m) throws Exception {
		Object content = m.getContent();
		return content instanceof Multipart ? (String) ((Multipart) content).getBodyPart(0).getContent() : (String) content;
	}

	/** The hidden fields of a page, by name. */
	protected static Map<String, String> hiddenFields(String html) {
		Map<String, String> fields = new LinkedHashMap<>();
		Matcher hidden = HIDDEN.matcher(html);
		while (hidden.find()) {
			fields.put(hidden.group(1), hidden.group(2).replace("&amp;", "&"));
		}
		return fields;
	}

	/** The value of the first option whose text contains the label. */
	protected static String option(String html, String label) {
		Matcher m = Pattern.compile("<option value=\"(\\d+)\"[^>]*>[^<]*" + Pattern.quote(label)).matcher(html);
		assertTrue(m.find(), label + " not offered: " + html);
		return m.group(1);
	}

	/** The fields of a form followed by more. */
	protected static String[] concat(String[] fields, String... more) {
		String[] all = Arrays.copyOf(fields, fields.length + more.length);
		System.arraycopy(more, 0, all, fields.length, more.length);
		return all;
	}

	/** A PDF file of one empty page. */
	protected static byte[] pdf() throws IOException {
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			doc.addPage(new PDPage());
			doc.save(out);
			return out.toByteArray();
		}
	}
}
