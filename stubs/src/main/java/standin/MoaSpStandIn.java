// Stand-in for the MOA-SP signature verification server (not available here): a plain implementation
// of its SOAP service SignatureVerification for VerifyXMLSignatureRequests, validating with the JDK's
// XML signature API. It has no trust profiles (see certificateCheck).
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * MOA-SP stand-in: answers a SOAP VerifyXMLSignatureRequest with a VerifyXMLSignatureResponse
 * (SignerInfo, HashInputData on request, SignatureCheck, CertificateCheck), or with a SOAP fault
 * when the request cannot be processed (no signature found, no certificate in its KeyInfo...).
 */
public final class MoaSpStandIn {

	/** The context path of the service. */
	public static final String PATH = "/moa-sp/services/SignatureVerification";
	private static final String MOA_NS = "http://reference.e-government.gv.at/namespace/moa/20020822#";
	private static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private MoaSpStandIn() {
	}

	/**
	 * Adds the SignatureVerification service to the server.
	 */
	public static void register(HttpServer server) {
		server.createContext(PATH, MoaSpStandIn::answer);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		int status = 200;
		Document response;
		try {
			response = envelope();
			verify(parse(exchange.getRequestBody()), (Element) response.getDocumentElement().getFirstChild());
		} catch (Exception e) {
			status = 500;
			try {
				response = envelope();
				Element fault = add(response.getDocumentElement().getFirstChild(), SOAP_NS, "soapenv:Fault");
				add(fault, null, "faultcode").setTextContent("soapenv:Server");
				add(fault, null, "faultstring").setTextContent(String.valueOf(e));
			} catch (Exception e2) {
				throw new IOException(e2);
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(response), new StreamResult(body));
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.size());
		exchange.getResponseBody().write(body.toByteArray());
		exchange.close();
	}

	/**
	 * Verifies the signature of the request and appends the VerifyXMLSignatureResponse to the SOAP body.
	 */
	private static void verify(Document soapRequest, Element body) throws Exception {
		Element request = first(soapRequest, MOA_NS, "VerifyXMLSignatureRequest");
		Element environment = first(request, MOA_NS, "VerifySignatureEnvironment");
		Element xmlContent = (Element) environment.getElementsByTagNameNS(MOA_NS, "XMLContent").item(0);
		Document content;
		if (null != xmlContent) {
			content = newDocumentBuilderFactory().newDocumentBuilder().newDocument();
			content.appendChild(content.importNode(first(xmlContent, null, null), true));
		} else {
			content = parse(new ByteArrayInputStream(decode(first(environment, MOA_NS, "Base64Content"))));
		}
		Element signature = findSignature(content, (Element) request.getElementsByTagNameNS(MOA_NS, "VerifySignatureLocation").item(0));

		List<X509Certificate> certificates = new ArrayList<X509Certificate>();
		Element keyInfo = child(signature, DSIG_NS, "KeyInfo");
		NodeList certElements = null == keyInfo ? null : keyInfo.getElementsByTagNameNS(DSIG_NS, "X509Certificate");
		CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
		for (int i = 0; null != certElements && i < certElements.getLength(); i++) {
			certificates.add((X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(decode((Element) certElements.item(i)))));
		}
		if (certificates.isEmpty()) {
			throw new IllegalArgumentException("The signature's KeyInfo holds no X509Certificate");
		}
		// as usual, the signer's certificate comes first
		X509Certificate signer = certificates.get(0);

		XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
		DOMValidateContext context = new DOMValidateContext(signer.getPublicKey(), signature);
		context.setProperty("javax.xml.crypto.dsig.cacheReference", Boolean.TRUE);
		context.setURIDereferencer(supplements(request, factory.getURIDereferencer()));
		registerIds(content.getDocumentElement(), context);
		XMLSignature xmlSignature = factory.unmarshalXMLSignature(context);
		boolean valid = xmlSignature.validate(context);
		List<?> references = xmlSignature.getSignedInfo().getReferences();

		Element response = add(body, MOA_NS, "moa:VerifyXMLSignatureResponse");
		response.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:moa", MOA_NS);
		response.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:dsig", DSIG_NS);
		Element x509Data = add(add(response, MOA_NS, "moa:SignerInfo"), DSIG_NS, "dsig:X509Data");
		add(x509Data, DSIG_NS, "dsig:X509SubjectName").setTextContent(signer.getSubjectX500Principal().getName());
		Element issuerSerial = add(x509Data, DSIG_NS, "dsig:X509IssuerSerial");
		add(issuerSerial, DSIG_NS, "dsig:X509IssuerName").setTextContent(signer.getIssuerX500Principal().getName());
		add(issuerSerial, DSIG_NS, "dsig:X509SerialNumber").setTextContent(signer.getSerialNumber().toString());
		add(x509Data, DSIG_NS, "dsig:X509Certificate").setTextContent(Base64.getEncoder().encodeToString(signer.getEncoded()));
		if (null != child(request, MOA_NS, "ReturnHashInputData")) {
			for (int i = 0; i < references.size(); i++) {
				InputStream digestInput = ((Reference) references.get(i)).getDigestInputStream();
				if (null != digestInput) {
					Element hashInputData = add(response, MOA_NS, "moa:HashInputData");
					hashInputData.setAttribute("PartOf", "SignedInfo");
					hashInputData.setAttribute("ReferringSigReference", String.valueOf(i + 1));
					add(hashInputData, MOA_NS, "moa:Base64Content").setTextContent(Base64.getEncoder().encodeToString(readAll(digestInput)));
				}
			}
		}
		Element signatureCheck = add(response, MOA_NS, "moa:SignatureCheck");
		add(signatureCheck, MOA_NS, "moa:Code").setTextContent(valid ? "0" : "1");
		Element info = null;
		for (int i = 0; i < references.size(); i++) {
			if (!((Reference) references.get(i)).validate(context)) {
				if (null == info) {
					info = add(signatureCheck, MOA_NS, "moa:Info");
				}
				add(info, MOA_NS, "moa:FailedReference").setTextContent(String.valueOf(i + 1));
			}
		}
		Element dateTime = child(request, MOA_NS, "DateTime");
		Date at = null == dateTime ? new Date()
				: DatatypeFactory.newInstance().newXMLGregorianCalendar(dateTime.getTextContent().trim()).toGregorianCalendar().getTime();
		add(add(response, MOA_NS, "moa:CertificateCheck"), MOA_NS, "moa:Code").setTextContent(String.valueOf(certificateCheck(signer, certificates, at)));
	}

	/**
	 * Checks the signer's certificate without trust profiles: the chain is followed through the
	 * certificates of the KeyInfo up to a self-signed one, which is taken as trusted.
	 * 
	 * @return 0 if every certificate of the chain is valid at <code>at</code> and carries a
	 *         signature of its issuer; 1 if no chain to a self-signed certificate can be built from
	 *         the KeyInfo (issuer missing or its signature does not verify); 3 if a certificate of
	 *         the chain is outside its validity period at <code>at</code>
	 */
	private static int certificateCheck(X509Certificate signer, List<X509Certificate> known, Date at) {
		X509Certificate certificate = signer;
		for (int depth = 0; depth <= known.size(); depth++) {
			try {
				certificate.checkValidity(at);
			} catch (CertificateException e) {
				return 3;
			}
			X509Certificate issuer = null;
			for (X509Certificate candidate : known) {
				if (candidate.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
					try {
						certificate.verify(candidate.getPublicKey());
						issuer = candidate;
						break;
					} catch (GeneralSecurityException e) {
						// not signed with this key: try the next one
					}
				}
			}
			if (null == issuer) {
				return 1;
			}
			if (issuer.equals(certificate)) {
				return 0;
			}
			certificate = issuer;
		}
		return 1;
	}

	/**
	 * The signature at the request's VerifySignatureLocation (XPath, prefixes as declared there),
	 * or the first dsig:Signature when no location is given.
	 */
	private static Element findSignature(Document content, final Element location) throws Exception {
		if (null == location) {
			return first(content, DSIG_NS, "Signature");
		}
		XPath xpath = XPathFactory.newInstance().newXPath();
		xpath.setNamespaceContext(new NamespaceContext() {
			@Override
			public String getNamespaceURI(String prefix) {
				String uri = location.lookupNamespaceURI(prefix);
				return null == uri ? XMLConstants.NULL_NS_URI : uri;
			}

			@Override
			public String getPrefix(String namespaceURI) {
				return location.lookupPrefix(namespaceURI);
			}

			@Override
			public Iterator<String> getPrefixes(String namespaceURI) {
				throw new UnsupportedOperationException();
			}
		});
		NodeList found = (NodeList) xpath.evaluate(location.getTextContent().trim(), content, XPathConstants.NODESET);
		if (0 == found.getLength() || !(found.item(0) instanceof Element)) {
			throw new IllegalArgumentException("No signature at " + location.getTextContent());
		}
		return (Element) found.item(0);
	}

	/**
	 * Resolves a reference whose Id or URI is named by a SupplementProfile Content of the request to
	 * the supplied data; all other references are resolved as usual.
	 */
	private static URIDereferencer supplements(Element request, final URIDereferencer standard) {
		final Map<String, byte[]> supplied = new HashMap<String, byte[]>();
		NodeList profiles = request.getElementsByTagNameNS(MOA_NS, "SupplementProfile");
		for (int i = 0; i < profiles.getLength(); i++) {
			Element content = child((Element) profiles.item(i), MOA_NS, "Content");
			supplied.put(content.getAttribute("Reference"), decode(child(content, MOA_NS, "Base64Content")));
		}
		return (reference, context) -> {
			byte[] data = reference instanceof Reference ? supplied.get(((Reference) reference).getId()) : null;
			if (null == data) {
				data = supplied.get(reference.getURI());
			}
			return null == data ? standard.dereference(reference, context) : new OctetStreamData(new ByteArrayInputStream(data));
		};
	}

	/**
	 * Marks the Id attributes of the content as IDs, so that same-document references ("#id") resolve.
	 */
	private static void registerIds(Element element, DOMValidateContext context) {
		for (String name : new String[] { "Id", "ID", "id" }) {
			if (element.hasAttributeNS(null, name)) {
				context.setIdAttributeNS(element, null, name);
			}
		}
		for (Node node = element.getFirstChild(); null != node; node = node.getNextSibling()) {
			if (node instanceof Element) {
				registerIds((Element) node, context);
			}
		}
	}

	private static Document envelope() throws Exception {
		Document doc = newDocumentBuilderFactory().newDocumentBuilder().newDocument();
		Element envelope = doc.createElementNS(SOAP_NS, "soapenv:Envelope");
		envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:soapenv", SOAP_NS);
		doc.appendChild(envelope);
		add(envelope, SOAP_NS, "soapenv:Body");
		return doc;
	}

	private static Document parse(InputStream in) throws Exception {
		return newDocumentBuilderFactory().newDocumentBuilder().parse(in);
	}

	private static DocumentBuilderFactory newDocumentBuilderFactory() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory;
	}

	private static Element add(Node parent, String namespace, String qualifiedName) {
		Element child = parent.getOwnerDocument().createElementNS(namespace, qualifiedName);
		parent.appendChild(child);
		return child;
	}

	/**
	 * The first descendant element with that name; a null name stands for any element.
	 */
	private static Element first(Node parent, String namespace, String localName) {
		NodeList list = null == localName ? ((Element) parent).getElementsByTagName("*")
				: parent instanceof Document ? ((Document) parent).getElementsByTagNameNS(namespace, localName)
						: ((Element) parent).getElementsByTagNameNS(namespace, localName);
		if (0 == list.getLength()) {
			throw new IllegalArgumentException("Missing element " + (null == localName ? "" : localName));
		}
		return (Element) list.item(0);
	}

	private static Element child(Element parent, String namespace, String localName) {
		for (Node node = parent.getFirstChild(); null != node; node = node.getNextSibling()) {
			if (node instanceof Element && namespace.equals(node.getNamespaceURI()) && localName.equals(node.getLocalName())) {
				return (Element) node;
			}
		}
		return null;
	}

	private static byte[] decode(Element base64) {
		return Base64.getMimeDecoder().decode(base64.getTextContent());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
