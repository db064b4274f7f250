package asit.beschlussdatenbank;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Start of the application and login with the test citizen card: unknown user, registration of
 * the first user as root, home menu.
 */
class TestCardLoginTest extends WebAppTest {

	@BeforeAll
	static void start() throws Exception {
		startApp(Map.of());
	}

	@Test
	void firstUserRegistersAndReachesHomeMenu() throws Exception {
		assertTrue(get("/identifyUser.do?method=identifyUser").body().contains("Benutzer unbekannt"));
		String form = get("/newUser.do?method=prepareNewUserForm").body();
		assertTrue(form.contains("value=\"Mustermann\""), form);
		String added = addUser("Max", "Mustermann", "1970-01-01", "male", "0");
		assertTrue(added.contains("Ihr Benutzerkonto wurde angelegt"), added);
		browser = newBrowser();
		String home = get("/identifyUser.do?method=identifyUser").body();
		assertTrue(home.contains("administration_organisation") || home.contains("Administration"), home);
	}
}
