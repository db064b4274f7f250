// Replacement for the maker's commons library class
// at.iaik.commons.moa.id.generic.AbstractGenericMOAIDAuthenticationRoleServlet (not served by any
// registry): the return point of a MOA-ID login, which fetches the login data for the SAML
// artifact and stores the user's authentication data in the session.
package at.iaik.commons.moa.id.generic;

import at.iaik.commons.data.RoleContainer;
import at.iaik.commons.data.ssl.KeyStore;
import at.iaik.commons.xmlschema.saml.SAMLAssertion;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The servlet MOA-ID sends the browser back to after login, with the request parameters
 * SAMLArtifact and Target. It posts a SOAP 1.1 samlp:Request for the artifact to
 * {@link #getAuthDataURL()} (over https with the key and trust stores of the hooks), requires the
 * status samlp:Success, turns the saml:Assertion of the answer into the authentication data
 * ({@link #getAuthDataObject(SAMLAssertion)}) and stores it in the session. The browser then goes
 * to the URL stored before login, else to {@link #getAuthenticatedPage}; without a session to
 * {@link #getSessionLostPage()}, on any failure to {@link #getErrorPage()}. Pages starting with
 * "/" are relative to the context path.
 */
public abstract class AbstractGenericMOAIDAuthenticationRoleServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LogManager.getLogger(AbstractGenericMOAIDAuthenticationRoleServlet.class);

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String SAMLP_NS = "urn:oasis:names:tc:SAML:1.0:protocol";

	/**
	 * @return the URL of MOA-ID's GetAuthenticationData service
	 */
	public abstract String getAuthDataURL();

	/**
	 * @return the key store for TLS client authentication to MOA-ID
	 */
	public abstract KeyStore getClientKeyStore();

	/**
	 * @return the key store with the certificates trusted for the TLS connection to MOA-ID
	 */
	public abstract KeyStore getTrustKeyStore();

	/**
	 * @return the authentication data for the login data of the assertion
	 */
	public abstract RoleContainer getAuthDataObject(SAMLAssertion assertion);

	public abstract String getErrorPage();

	/**
	 * @return the session attribute of the authentication data
	 */
	public abstract String getAuthDataSessionAttribute();

	/**
	 * @return the session attribute of the URL requested before login
	 */
	public abstract String getStoredRequestURLSessionAttribute();

	/**
	 * @return the session attribute of authentication data awaiting a role selection
	 */
	public abstract String getAuthDataObjectForRoleSelection();

	public abstract String getSessionLostPage();

	/**
	 * @return the page after login when no URL was stored before
	 */
	public abstract String getAuthenticatedPage(HttpServletRequest request, String target);

	/**
	 * @return the Target that MOA-ID must pass back, or null for no check
	 */
	public abstract String getExpectedTarget();

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String page;
		try {
			HttpSession session = request.getSession(false);
			page = session == null ? getSessionLostPage() : login(request, session);
		} catch (Exception e) {
			log.error("MOA-ID login failed.", e);
			page = getErrorPage();
		}
		if (page == null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} else {
			response.sendRedirect(page.startsWith("/") ? request.getContextPath() + page : page);
		}
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		doGet(request, response);
	}

	/**
	 * Stores the authentication data for the artifact of the request.
	 *
	 * @return the page to go to
	 */
	private String login(HttpServletRequest request, HttpSession session) throws Exception {
		String artifact = request.getParameter("SAMLArtifact");
		String target = request.getParameter("Target");
		if (artifact == null || artifact.trim().length() == 0) {
			throw new IllegalArgumentException("No SAMLArtifact in the request.");
		}
		String expected = getExpectedTarget();
		if (expected != null && !expected.equals(target)) {
			throw new IllegalArgumentException("Unexpected Target \"" + target + "\".");
		}
		RoleContainer authData = getAuthDataObject(new SAMLAssertion(fetchAssertion(artifact.trim())));
		request.changeSessionId();
		session.setAttribute(getAuthDataSessionAttribute(), authData);
		String stored = (String) session.getAttribute(getStoredRequestURLSessionAttribute());
		session.removeAttribute(getStoredRequestURLSessionAttribute());
		return stored != null ? stored : getAuthenticatedPage(request, target);
	}

	/**
	 * Asks MOA-ID for the assertion of the artifact.
	 */
	private Element fetchAssertion(String artifact) throws Exception {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		String soap = "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
				+ "<samlp:Request xmlns:samlp=\"" + SAMLP_NS + "\" MajorVersion=\"1\" MinorVersion=\"0\" RequestID=\"_"
				+ UUID.randomUUID() + "\" IssueInstant=\"" + utc.format(new Date()) + "\">"
				+ "<samlp:AssertionArtifact>" + StringEscapeUtils.escapeXml(artifact) + "</samlp:AssertionArtifact>"
				+ "</samlp:Request></soap:Body></soap:Envelope>";
		HttpURLConnection con = (HttpURLConnection) new URL(getAuthDataURL()).openConnection();
		if (con instanceof HttpsURLConnection) {
			((HttpsURLConnection) con).setSSLSocketFactory(sslContext().getSocketFactory());
		}
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setConnectTimeout(30000);
		con.setReadTimeout(60000);
		con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		con.setRequestProperty("SOAPAction", "\"\"");
		OutputStream out = con.getOutputStream();
		try {
			out.write(soap.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc;
		InputStream in = con.getInputStream();
		try {
			doc = dbf.newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
		Element status = (Element) doc.getElementsByTagNameNS(SAMLP_NS, "StatusCode").item(0);
		String value = status == null ? "" : status.getAttribute("Value");
		int colon = value.indexOf(':');
		String ns = status == null ? null : status.lookupNamespaceURI(colon < 0 ? null : value.substring(0, colon));
		if (!SAMLP_NS.equals(ns) || !"Success".equals(value.substring(colon + 1))) {
			throw new IOException("MOA-ID answered status \"" + value + "\".");
		}
		Element assertion = (Element) doc.getElementsByTagNameNS(SAMLAssertion.SAML_NS, "Assertion").item(0);
		if (assertion == null) {
			throw new IOException("MOA-ID answered without assertion.");
		}
		return assertion;
	}

	/**
	 * @return a TLS context with the client key store and the trust store of the hooks
	 */
	private SSLContext sslContext() throws GeneralSecurityException, IOException {
		KeyStore client = getClientKeyStore();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(client.toKeyStore(), client.getPasswordChars());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(getTrustKeyStore().toKeyStore());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ctx;
	}
}
