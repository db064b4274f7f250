package asit.beschlussdatenbank;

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
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import asit.beschlussdatenbank.config.Configuration;

/**
 * Runs the web application as the servlet container does (web.xml, ContainerSetup, Struts, JSPs)
 * in an embedded Jetty, with an in-memory database, the stand-ins and GreenMail as SMTP server,
 * each on a free port, and talks to it over HTTP like a browser.
 */
public abstract class WebAppTest {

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
}
