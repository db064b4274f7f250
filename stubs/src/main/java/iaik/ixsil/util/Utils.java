// Replacement for the IAIK IXSIL class iaik.ixsil.util.Utils (not served by any registry):
// base64 decoding with the JDK's MIME decoder.
package iaik.ixsil.util;

import java.util.Base64;

/**
 * Helper functions.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * Decodes base64 text; line breaks and other non-base64 characters are skipped.
	 * 
	 * @param base64
	 *            the base64 text as bytes
	 * @return the decoded bytes
	 */
	public static byte[] base64Decode(byte[] base64) {
		return Base64.getMimeDecoder().decode(base64);
	}
}
