// Replacement for the maker's commons library class at.iaik.commons.xmlschema.saml.SAMLAssertion
// (not served by any registry): the login data ("Anmeldedaten") MOA-ID returns as SAML 1.0
// assertion.
package at.iaik.commons.xmlschema.saml;

import at.iaik.commons.xmlschema.XMLObjectException;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The login data of a citizen-card user, read from a SAML 1.0 assertion
 * (namespace {@value #SAML_NS}). Each item is a saml:Attribute of the assertion, found by its
 * AttributeName (the AttributeNamespace is not checked; MOA-ID uses {@value #MOA_NS}); the first
 * saml:AttributeValue holds the text:
 * <ul>
 * <li>GivenName, FamilyName: the names;</li>
 * <li>DateOfBirth: the date of birth, yyyy-MM-dd;</li>
 * <li>bPK: the (w)bPK of the person for this application;</li>
 * <li>Stammzahl: the base id, given instead of bPK, from which the wbPK is computed;</li>
 * <li>bkuURL: the URL of the BKU used at login;</li>
 * <li>SignerCertificate: the citizen's signing certificate, base64 of its DER encoding.</li>
 * </ul>
 * All items may be missing. Example:
 *
 * <pre>
 * &lt;saml:Assertion xmlns:saml="urn:oasis:names:tc:SAML:1.0:assertion" MajorVersion="1" MinorVersion="0" ...&gt;
 *   &lt;saml:AttributeStatement&gt;
 *     &lt;saml:Subject&gt;...&lt;/saml:Subject&gt;
 *     &lt;saml:Attribute AttributeName="GivenName" AttributeNamespace="http://reference.e-government.gv.at/namespace/moa/20020822#"&gt;
 *       &lt;saml:AttributeValue&gt;Max&lt;/saml:AttributeValue&gt;
 *     &lt;/saml:Attribute&gt;
 *     ...
 * </pre>
 *
 * The no-argument constructor gives an empty assertion (all items null).
 */
public class SAMLAssertion implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The SAML 1.0 assertion namespace.
	 */
	public static final String SAML_NS = "urn:oasis:names:tc:SAML:1.0:assertion";

	/**
	 * The attribute namespace of MOA-ID.
	 */
	public static final String MOA_NS = "http://reference.e-government.gv.at/namespace/moa/20020822#";

	private String givenName;
	private String familyName;
	private String dateOfBirth;
	private String bpk;
	private String baseId;
	private String bkuURL;
	private X509Certificate signerCertificate;

	/**
	 * An empty assertion.
	 */
	public SAMLAssertion() {
	}

	/**
	 * Reads the items from a saml:Assertion element.
	 */
	public SAMLAssertion(Element assertion) throws XMLObjectException {
		if (assertion == null || !SAML_NS.equals(assertion.getNamespaceURI())
				|| !"Assertion".equals(assertion.getLocalName())) {
			throw new XMLObjectException("Expected a saml:Assertion element.");
		}
		NodeList attributes = assertion.getElementsByTagNameNS(SAML_NS, "Attribute");
		for (int i = 0; i < attributes.getLength(); i++) {
			Element attribute = (Element) attributes.item(i);
			NodeList values = attribute.getElementsByTagNameNS(SAML_NS, "AttributeValue");
			if (values.getLength() == 0) {
				continue;
			}
			String value = values.item(0).getTextContent().trim();
			String name = attribute.getAttribute("AttributeName");
			if ("GivenName".equals(name)) {
				givenName = value;
			} else if ("FamilyName".equals(name)) {
				familyName = value;
			} else if ("DateOfBirth".equals(name)) {
				dateOfBirth = value;
			} else if ("bPK".equals(name)) {
				bpk = value;
			} else if ("Stammzahl".equals(name)) {
				baseId = value;
			} else if ("bkuURL".equals(name)) {
				bkuURL = value;
			} else if ("SignerCertificate".equals(name)) {
				signerCertificate = toCertificate(value);
			}
		}
	}

	private static X509Certificate toCertificate(String base64) throws XMLObjectException {
		try {
			byte[] der = Base64.getMimeDecoder().decode(base64);
			return (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(der));
		} catch (CertificateException e) {
			throw new XMLObjectException(e);
		} catch (IllegalArgumentException e) {
			throw new XMLObjectException(e);
		}
	}

	public String getGivenName() {
		return givenName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public String getBpk() {
		return bpk;
	}

	public String getBaseId() {
		return baseId;
	}

	public String getBkuURL() {
		return bkuURL;
	}

	/**
	 * @return the citizen's signing certificate, or null
	 */
	public X509Certificate getSignerCertificate() {
		return signerCertificate;
	}
}
