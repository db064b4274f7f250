/*
 * Builds a MOA-SP VerifyXMLSignatureRequest wrapped in a SOAP 1.1 envelope, posts it over HTTP and
 * wraps the first VerifyXMLSignatureResponse of the reply in a VerifyResultImpl. The setters only
 * store values in fields. sendVerifyRequest checks that content is set, buildRequest turns the
 * fields into a DOM in a fixed element order, and post serializes that DOM and parses the reply.
 * XML content and Base64 content exclude each other: each setContent clears the other. Added
 * references and namespaces pile up across calls and are never cleared, so reusing an instance
 * sends them again.
 */
package asit.moa.client.verify;

import asit.moa.client.exception.ClientException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Sends a MOA-SP VerifyXMLSignatureRequest as a SOAP 1.1 message over HTTP POST
 * and reads the VerifyXMLSignatureResponse.
 * 
 */
public class VerifySignatureClientImpl implements VerifySignatureClient {

	/**
	 * The namespace of the MOA requests and responses.
	 */
	public static final String MOA_NS = "http://reference.e-government.gv.at/namespace/moa/20020822#";
	/**
	 * DSIG_NS is bound to the prefix dsig on VerifySignatureLocation, so that the dsig: steps of
	 * DEFAULT_SIGNATURE_LOCATION resolve on the server.
	 */
	private static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	/**
	 * Used when no signature location is set: a Signature element on the root level.
	 */
	private static final String DEFAULT_SIGNATURE_LOCATION = "/dsig:Signature | /*/dsig:Signature";

	protected static Log log_ = LogFactory.getLog(VerifySignatureClientImpl.class.getName());

	private final String url;
	private Date date = null;
	private boolean extendedValidation = false;
	/**
	 * At most one of xmlContent and base64Content is non-null at a time; buildRequest picks the
	 * XML form when both are set, which the setters prevent.
	 */
	private Element xmlContent = null;
	private byte[] base64Content = null;
	private String signatureLocation = null;
	private String trustProfileID = null;
	/**
	 * A LinkedHashMap keeps insertion order, so the SupplementProfile elements follow the order of
	 * the add calls. A repeated reference ID replaces the data but keeps its first position.
	 */
	private final Map<String, byte[]> additionalReferences = new LinkedHashMap<String, byte[]>();
	/**
	 * Declared on VerifySignatureLocation after xmlns:dsig, so an entry with prefix "dsig"
	 * replaces the built-in binding.
	 */
	private final Map<String, String> additionalNamespaces = new LinkedHashMap<String, String>();
	private boolean returnHashInputData = false;

	/**
	 * @param url
	 *            the URL of the MOA-SP SignatureVerification service
	 */
	public VerifySignatureClientImpl(String url) {
		// The URL is not checked here; a malformed one fails in post and reaches the caller as a
		// ClientException.
		this.url = url;
	}

	@Override
	public void setDate(Date date) {
		// A null date leaves out DateTime. Otherwise the date is written as an ISO instant in UTC
		// with a trailing Z.
		this.date = date;
	}

	@Override
	public void setExtendedValidation(boolean extendedValidation) {
		this.extendedValidation = extendedValidation;
	}

	@Override
	public void setContent(Element content) {
		this.xmlContent = content;
		// Clearing the other form makes the last setContent call decide which content is sent.
		this.base64Content = null;
	}

	@Override
	public void setContent(byte[] content) throws ClientException {
		// The array is kept by reference, so changes the caller makes before sending end up in the
		// request. Passing null here leaves both forms null, and sendVerifyRequest then throws.
		this.base64Content = content;
		this.xmlContent = null;
	}

	@Override
	public void setSignatureLocation(String signatureLocation) {
		this.signatureLocation = signatureLocation;
	}

	@Override
	public void setTrustProfileID(String trustProfileID) {
		this.trustProfileID = trustProfileID;
	}

	@Override
	public void addAdditionalReference(String referenceID, InputStream referenceData) throws ClientException {
		try {
			// Reads the whole stream into memory in 8192-byte chunks until read returns -1. The
			// stream is not closed here, so the caller keeps ownership of it. On an IOException
			// the map is left unchanged, because put runs only after the loop.
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n = referenceData.read(buffer); n >= 0; n = referenceData.read(buffer)) {
				data.write(buffer, 0, n);
			}
			additionalReferences.put(referenceID, data.toByteArray());
		} catch (IOException e) {
			throw new ClientException(e);
		}
	}

	@Override
	public void addAdditionalNamespace(String prefix, String namespaceUri) {
		additionalNamespaces.put(prefix, namespaceUri);
	}

	@Override
	public void setReturnHashInputData(boolean returnHashInputData) {
		this.returnHashInputData = returnHashInputData;
	}

	@Override
	public VerifyResult sendVerifyRequest() throws ClientException {
		// Uses the field set by setTrustProfileID; if that is null, the TrustProfileID element is
		// left out.
		return sendVerifyRequest(trustProfileID);
	}

	/**
	 * A null <code>trustProfileId</code> leaves the TrustProfileID out, so the server uses its default.
	 */
	@Override
	public VerifyResult sendVerifyRequest(String trustProfileId) throws ClientException {
		if (null == xmlContent && null == base64Content) {
			throw new ClientException("No content to verify was set.");
		}
		try {
			Document response = post(buildRequest(trustProfileId));
			// Searched by namespace anywhere in the reply, so the prefix the server uses does not
			// matter.
			NodeList responses = response.getElementsByTagNameNS(MOA_NS, "VerifyXMLSignatureResponse");
			if (0 == responses.getLength()) {
				// This is matched by qualified name, so only an unprefixed faultstring is found;
				// if there is none, the message names only the URL.
				NodeList fault = response.getElementsByTagName("faultstring");
				throw new ClientException("No VerifyXMLSignatureResponse received from " + url
						+ (fault.getLength() > 0 ? ": " + fault.item(0).getTextContent() : ""));
			}
			return new VerifyResultImpl((Element) responses.item(0));
		} catch (ClientException e) {
			// ClientExceptions are rethrown unchanged so their message is not wrapped again.
			// Parser, I/O and transformer errors are wrapped at 189.
			throw e;
		} catch (Exception e) {
			throw new ClientException(e);
		}
	}

	/**
	 * Builds the SOAP envelope with the VerifyXMLSignatureRequest from the values set.
	 */
	private Document buildRequest(String trustProfileId) throws ParserConfigurationException {
		Document doc = newDocumentBuilder().newDocument();
		Element envelope = doc.createElementNS(SOAP_NS, "soapenv:Envelope");
		// Declares both prefixes on the envelope so that every descendant's soapenv: and moa:
		// names are in scope once the DOM is serialized.
		envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:soapenv", SOAP_NS);
		envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:moa", MOA_NS);
		doc.appendChild(envelope);
		Element request = append(append(envelope, SOAP_NS, "soapenv:Body"), MOA_NS, "moa:VerifyXMLSignatureRequest");
		// The order of the appends below fixes the child order of the request: DateTime,
		// ExtendedValidation, VerifySignatureInfo, the SupplementProfiles, ReturnHashInputData and
		// TrustProfileID. Moving an append changes the sequence the server receives.
		if (null != date) {
			append(request, MOA_NS, "moa:DateTime").setTextContent(DateTimeFormatter.ISO_INSTANT.format(date.toInstant()));
		}
		if (extendedValidation) {
			append(request, MOA_NS, "moa:ExtendedValidation").setTextContent("true");
		}
		Element info = append(request, MOA_NS, "moa:VerifySignatureInfo");
		Element environment = append(info, MOA_NS, "moa:VerifySignatureEnvironment");
		if (null != xmlContent) {
			// importNode makes a deep copy owned by this document; a node of another document
			// cannot be appended directly. The caller's element stays where it was.
			append(environment, MOA_NS, "moa:XMLContent").appendChild(doc.importNode(xmlContent, true));
		} else {
			append(environment, MOA_NS, "moa:Base64Content").setTextContent(Base64.getEncoder().encodeToString(base64Content));
		}
		Element location = append(info, MOA_NS, "moa:VerifySignatureLocation");
		location.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:dsig", DSIG_NS);
		for (Map.Entry<String, String> namespace : additionalNamespaces.entrySet()) {
			location.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + namespace.getKey(), namespace.getValue());
		}
		// A null or empty location falls back to a Signature that is the root element or a child
		// of the root.
		location.setTextContent(null == signatureLocation || signatureLocation.isEmpty() ? DEFAULT_SIGNATURE_LOCATION : signatureLocation);
		for (Map.Entry<String, byte[]> reference : additionalReferences.entrySet()) {
			// Each reference gets its own SupplementProfile holding one Content, whose Reference
			// attribute is set without a namespace.
			Element content = append(append(request, MOA_NS, "moa:SupplementProfile"), MOA_NS, "moa:Content");
			content.setAttribute("Reference", reference.getKey());
			append(content, MOA_NS, "moa:Base64Content").setTextContent(Base64.getEncoder().encodeToString(reference.getValue()));
		}
		if (returnHashInputData) {
			append(request, MOA_NS, "moa:ReturnHashInputData");
		}
		if (null != trustProfileId) {
			append(request, MOA_NS, "moa:TrustProfileID").setTextContent(trustProfileId);
		}
		return doc;
	}

	/**
	 * Posts the SOAP message and parses the answer, also that of an HTTP error (a SOAP fault).
	 */
	private Document post(Document request) throws Exception {
		log_.debug("Sending VerifyXMLSignatureRequest to " + url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		// The SOAP 1.1 HTTP binding expects a SOAPAction header; here it is an empty quoted
		// string.
		connection.setRequestProperty("SOAPAction", "\"\"");
		OutputStream out = connection.getOutputStream();
		try {
			// The identity transformer writes UTF-8 by default, which matches the charset in the
			// Content-Type header. The stream is closed before the response code is read.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(request), new StreamResult(out));
		} finally {
			out.close();
		}
		int status = connection.getResponseCode();
		// A status of 400 or more is read from the error stream so that the body of a SOAP fault,
		// usually sent with 500, is still parsed. That stream is null when there is no body.
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (null == in) {
			throw new ClientException("HTTP status " + status + " from " + url);
		}
		try {
			return newDocumentBuilder().parse(in);
		} finally {
			// Both the stream and the connection are released whether parsing succeeds or throws.
			in.close();
			connection.disconnect();
		}
	}

	private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getElementsByTagNameNS in sendVerifyRequest. With
		// disallow-doctype-decl, a reply that contains a DOCTYPE fails to parse and surfaces as a
		// ClientException.
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder();
	}

	private static Element append(Element parent, String namespace, String qualifiedName) {
		// The child is created in the parent's own document and appended as the last child; it is
		// returned so calls can be nested, as at 202.
		Element child = parent.getOwnerDocument().createElementNS(namespace, qualifiedName);
		parent.appendChild(child);
		return child;
	}
}
