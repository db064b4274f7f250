// Replacement for the maker's commons library class at.iaik.commons.data.CitizenCard (not served
// by any registry): the identity of the user logged in with the Austrian citizen card.
package at.iaik.commons.data;

import at.iaik.commons.xmlschema.saml.SAMLAssertion;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The identity of a user logged in with the citizen card (names, date of birth, wbPK, the BKU
 * used) and the roles granted to him. It is built from the SAML assertion of MOA-ID or, for tests,
 * from the properties of the configuration category test/citizencard.
 */
public class CitizenCard implements RoleContainer, Empty {

	private static final long serialVersionUID = 1L;

	/**
	 * The sector (target) for which {@link #calcWbpk()} derives the wbPK from the base id. No
	 * registered sector identifier of this application is known, so this name stands for it.
	 */
	public static final String SECTOR = "urn:publicid:gv.at:wbpk+beschlussdatenbank";

	private String firstName;
	private String lastName;
	private String dateOfBirth;
	private String baseId;
	private String wbpk;
	private String bkuURL;
	private final SAMLAssertion samlAssertion;
	private final Set<String> roles = new LinkedHashSet<String>();

	/**
	 * Takes the identity from the properties firstname, lastname, dateofbirth (yyyy-MM-dd) and
	 * baseid (the base id from which the wbPK is computed).
	 */
	public CitizenCard(Properties props) {
		this.firstName = props.getProperty("firstname");
		this.lastName = props.getProperty("lastname");
		this.dateOfBirth = props.getProperty("dateofbirth");
		this.baseId = props.getProperty("baseid");
		this.samlAssertion = new SAMLAssertion();
		calcWbpk();
	}

	/**
	 * Takes the identity from the assertion; without a (w)bPK in it, the wbPK is computed from the
	 * base id it carries.
	 */
	public CitizenCard(SAMLAssertion assertion) {
		this.samlAssertion = assertion;
		this.firstName = assertion.getGivenName();
		this.lastName = assertion.getFamilyName();
		this.dateOfBirth = assertion.getDateOfBirth();
		this.baseId = assertion.getBaseId();
		this.bkuURL = assertion.getBkuURL();
		this.wbpk = assertion.getBpk();
		if (isBlank(this.wbpk)) {
			calcWbpk();
		}
	}

	/**
	 * Computes the wbPK as Base64(SHA-1(base id + "+" + {@link #SECTOR})); without a base id the
	 * wbPK stays unchanged.
	 */
	public void calcWbpk() {
		if (isBlank(baseId)) {
			return;
		}
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			byte[] hash = sha1.digest((baseId.trim() + "+" + SECTOR).getBytes(StandardCharsets.UTF_8));
			this.wbpk = Base64.getEncoder().encodeToString(hash);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getWbpk() {
		return wbpk;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	/**
	 * @return the date of birth as yyyy-MM-dd, or an empty string when unknown (never null)
	 */
	public String getDateOfBirth() {
		return dateOfBirth == null ? "" : dateOfBirth.trim();
	}

	/**
	 * @return the URL of the BKU used at login, or null
	 */
	public String getBkuURL() {
		return bkuURL;
	}

	/**
	 * @return the assertion of the login; an empty one for a card built from properties
	 */
	public SAMLAssertion getSamlAssertion() {
		return samlAssertion;
	}

	public void addRole(String role) {
		roles.add(role);
	}

	public boolean hasRole(String role) {
		return roles.contains(role);
	}

	public Set<String> getRoles() {
		return roles;
	}

	public boolean isEmpty() {
		return isBlank(firstName) && isBlank(lastName) && isBlank(wbpk) && isBlank(baseId);
	}

	@Override
	public String toString() {
		return firstName + " " + lastName + " (wbPK " + wbpk + ")";
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
