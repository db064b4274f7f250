// Replacement for the maker's commons library class at.iaik.commons.util.WebAppUtil (not served by
// any registry): mailto links and the scroll position handed from request to session.
package at.iaik.commons.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Web application helpers.
 */
public final class WebAppUtil {

	/**
	 * The request parameters and session attributes that hold the window's scroll position.
	 */
	private static final String[] WINDOW_POSITION = { "pageXOffset", "pageYOffset" };

	private WebAppUtil() {
	}

	/**
	 * Builds the part after "mailto:" of a mailto link (RFC 6068), HTML-escaped for use in an
	 * href attribute. Null or empty parts are left out.
	 * 
	 * @param to
	 *            the recipient address(es)
	 * @param subject
	 *            the subject
	 * @param cc
	 *            the copy address(es)
	 * @param bcc
	 *            the blind copy address(es)
	 * @param body
	 *            the body; line breaks are sent as CRLF
	 * @return e.g. <code>admin@localhost?subject=Error&amp;body=...</code>
	 */
	public static String generateMailTo(String to, String subject, String cc, String bcc,
			String body) {
		StringBuilder sb = new StringBuilder(to == null ? "" : to);
		String[][] fields = { { "subject", subject }, { "cc", cc }, { "bcc", bcc },
				{ "body", body == null ? null : body.replace("\r\n", "\n").replace("\n", "\r\n") } };
		char separator = '?';
		for (String[] field : fields) {
			if (!MiscUtil.isEmpty(field[1])) {
				sb.append(separator).append(field[0]).append('=').append(encode(field[1]));
				separator = '&';
			}
		}
		return StringEscapeUtils.escapeHtml(sb.toString());
	}

	/**
	 * Percent-encodes UTF-8, with a space as %20.
	 */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Copies the window's scroll position (request parameters pageXOffset and pageYOffset) into
	 * the session attributes of the same names, so the next page can restore it; a position the
	 * request does not carry is removed.
	 * 
	 * @param request
	 *            the request
	 */
	public static void handOverWindowPosition(HttpServletRequest request) {
		for (String name : WINDOW_POSITION) {
			String value = request.getParameter(name);
			if (!MiscUtil.isEmpty(value)) {
				request.getSession().setAttribute(name, value);
			} else {
				HttpSession session = request.getSession(false);
				if (session != null) {
					session.removeAttribute(name);
				}
			}
		}
	}
}
