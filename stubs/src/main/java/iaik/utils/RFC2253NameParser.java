// Replacement for the IAIK JCE class iaik.utils.RFC2253NameParser (not served by any registry):
// parses a distinguished name string with the JDK's X500Principal.
package iaik.utils;

import iaik.asn1.structures.Name;

import javax.security.auth.x500.X500Principal;

/**
 * Parser for distinguished names in RFC 2253 form.
 */
public class RFC2253NameParser {

	private final String dn;

	/**
	 * @param dn
	 *            the distinguished name to parse
	 */
	public RFC2253NameParser(String dn) {
		this.dn = dn;
	}

	/**
	 * @return the parsed name
	 * @throws IllegalArgumentException
	 *             if the name is malformed
	 */
	public Name parse() {
		return new Name(new X500Principal(dn));
	}
}
