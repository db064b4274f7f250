// Replacement for the IAIK JCE class iaik.asn1.structures.Name (not served by any registry):
// a distinguished name, kept as a JDK X500Principal.
package iaik.asn1.structures;

import javax.security.auth.x500.X500Principal;

/**
 * An X.500 distinguished name.
 */
public class Name {

	private final X500Principal principal;

	/**
	 * @param principal
	 *            the distinguished name
	 */
	public Name(X500Principal principal) {
		this.principal = principal;
	}

	/**
	 * @return the name in RFC 2253 form
	 */
	@Override
	public String toString() {
		return principal.getName(X500Principal.RFC2253);
	}
}
