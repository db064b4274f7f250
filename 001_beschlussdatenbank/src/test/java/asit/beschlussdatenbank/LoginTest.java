/*
 * Drives the login flow through the web app's pages as an ordered sequence, in which later tests
 * rely on the state earlier ones leave. Test 1 registers Max and test 3 registers Eva, who stays
 * inactive. Test 4 leaves the shared browser logged out for tests 5 and 6. The inherited helpers
 * login, register, get and newBrowser share one browser field and the base URL. Data that no page
 * can create, such as a locked document or a namesake employee, is stored directly through
 * DatabaseAdministration or the employee helper.
 */
package asit.beschlussdatenbank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import asit.beschlussdatenbank.data.Employee;
import asit.beschlussdatenbank.data.document.UploadedDocument;
import asit.beschlussdatenbank.database.DataAccess;
import asit.beschlussdatenbank.database.DatabaseAdministration;

/**
 * Login through MOA-ID (its stand-in) with the test citizen card disabled: first user becomes
 * root, unknown and inactive users, logout, redirects and role checks. The tests build on each
 * other's users, hence the order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoginTest extends WebAppTest {

	@BeforeAll
	static void start() throws Exception {
		// The map pairs a piece of settings text with its replacement; here it switches the
		// enabled flag off, so logins go through the login form with the given name and birth
		// date.
		startApp(Map.of("<enabled>true</enabled>", "<enabled>false</enabled>"));
	}

	@Test
	@Order(1)
	void firstUserBecomesRootRegistersAndReachesHomeMenu() throws Exception {
		// An unregistered person ends on identifyUser.do with the unknown-user notice, and that
		// session is what register then uses to create the account.
		HttpResponse<String> unknown = login("Max", "Mustermann", "1970-01-01");
		assertTrue(unknown.uri().toString().startsWith(base + "/identifyUser.do"), unknown.uri().toString());
		assertTrue(unknown.body().contains("Benutzer unbekannt"), unknown.body());
		assertTrue(register("Max", "Mustermann", "1970-01-01").contains("Ihr Benutzerkonto wurde angelegt"));
		// A new browser drops the registration session, so the next login starts with no session
		// left over.
		browser = newBrowser();
		String home = login("Max", "Mustermann", "1970-01-01").body();
		assertTrue(home.contains("Hauptmen") && home.contains("Administration"), home);
	}

	@Test
	@Order(2)
	void protectedActionNeedsLoginAndAdminRole() throws Exception {
		assertTrue(get("/showEmployees.do?method=prepare").body().contains("Anmeldung erforderlich"));
		// after login the browser returns to the requested page, which needs Admin or Root
		HttpResponse<String> denied = login("Erika", "Musterfrau", "1980-02-29");
		// The failure reason reaches the page URL-encoded, hence the %20.
		assertTrue(denied.body().contains("Die Aktion konnte nicht ausgef") && denied.body().contains("not%20authorized"), denied.body());
		// The final URI is still the protected action, which shows that the login returned the
		// browser there instead of to the home page.
		assertTrue(denied.uri().getPath().endsWith("/showEmployees.do"), denied.uri().toString());
	}

	@Test
	@Order(3)
	void registeredEmployeeIsInactiveUntilActivated() throws Exception {
		// Only opens the session that register needs; its page is the unknown-user notice and is
		// ignored.
		login("Eva", "Jäger", "1985-05-05");
		assertTrue(register("Eva", "Jäger", "1985-05-05").contains("Ihr Benutzerkonto wurde angelegt"));
		browser = newBrowser();
		String inactive = login("Eva", "Jäger", "1985-05-05").body();
		// Unlike Max in test 1, Eva is not the first user, so her account waits for activation and
		// the login is refused.
		assertTrue(inactive.contains("Benutzerkonto nicht freigeschaltet"), inactive);
	}

	@Test
	@Order(4)
	void logoutEndsSessionAndFreesItsLocks() throws Exception {
		login("Max", "Mustermann", "1970-01-01");
		// Reads the session id from the browser's cookie store; get() throws if no JSESSIONID
		// cookie was set.
		HttpCookie cookie = ((CookieManager) browser.cookieHandler().get()).getCookieStore().get(URI.create(base)).stream()
				.filter(c -> c.getName().equals("JSESSIONID")).findFirst().get();
		UploadedDocument doc = new UploadedDocument();
		doc.setDeleted(false);
		doc.setInvalid(false);
		// Jetty's session cookie carries the node name after the id
		doc.setHandlingSessionId(cookie.getValue().replaceFirst("\\.[^.]*$", ""));
		DatabaseAdministration.storeDatabaseEntry(doc);
		assertTrue(get("/logout.do?method=logout").body().contains("Sie wurden abgemeldet"));
		// Logout must clear the handling session on every document locked by that session; a
		// non-null value here means the lock survived.
		assertNull(DataAccess.getDocumentById(doc.getId()).getHandlingSessionId());
		assertTrue(get("/docs/jsp/home.jsp").body().contains("Anmeldung erforderlich"));
	}

	@Test
	@Order(5)
	void redirectsToApplicationUrlAndLogin() throws Exception {
		HttpResponse<String> app = get("/redirect.do?method=redirectToApplicationUrl");
		// The client follows redirects, so uri() is the final address, the application root.
		assertEquals(URI.create(base + "/"), app.uri());
		assertTrue(app.body().contains("Willkommen"));
		assertTrue(get("/redirect.do?method=redirectToStartLogin").body().contains("Anmeldung erforderlich"));
	}

	@Test
	@Order(6)
	void unknownArtifactOrLostSessionFailsLogin() throws Exception {
		// After test 4's logout there is no live session, so the callback reports an expired
		// session rather than a failed login.
		assertTrue(get("/moaid?SAMLArtifact=unknown&Target=x").body().contains("Sitzung abgelaufen"));
		get("/index.jsp");
		// Once index.jsp has opened a session, the same unknown artifact is reported as a failed
		// login.
		assertTrue(get("/moaid?SAMLArtifact=unknown&Target=x").body().contains("Anmeldung fehlgeschlagen"));
	}

	@Test
	@Order(7)
	void namesakeWithAnotherWbpkIsUnknownAndLeavesTheAccountAlone() throws Exception {
		Employee namesake = employee("Anna", "Berger", "female", true);
		String page = login("Anna", "Berger", "1980-05-05").body();
		// The login matches name and birth date, but the stored wbpk differs, so the person stays
		// unknown.
		assertTrue(page.contains("Benutzer unbekannt"), page);
		// The stored wbpk is unchanged, so the failed login did not overwrite the account's
		// identifier.
		assertEquals("wbpk-Berger", DataAccess.getUserById(namesake.getId()).getWbpk());
	}
}
