// Replacement for the maker's commons library class at.iaik.commons.util.TextUtil (not served by
// any registry): whitespace normalisation.
package at.iaik.commons.util;

/**
 * Text helpers.
 */
public final class TextUtil {

	private TextUtil() {
	}

	/**
	 * @param text
	 *            the text, or <code>null</code>
	 * @return the text with every run of whitespace (line breaks included) made one space and
	 *         trimmed; <code>null</code> for <code>null</code>
	 */
	public static String normalizeText(String text) {
		return text == null ? null : text.replaceAll("\\s+", " ").trim();
	}
}
