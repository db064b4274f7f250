/*
 * Parses a VerifyXMLSignatureResponse DOM element once, in the constructor, into fields that the
 * VerifyResult getters then return unchanged. The constructor first settles which namespace
 * prefixes to use, declaring them on the element when they are missing. It then builds XPath
 * strings rooted at the response element and reads the signer certificate data, the check codes
 * and failed reference lists, the form check results and the HashInputData entries. Any failure
 * while reading is rethrown as a ClientException, so an object exists only if the whole response
 * was read.
 */
package asit.moa.client.verify;

import asit.moa.client.exception.ClientException;
import asit.moa.client.util.FormCheckResult;

import iaik.asn1.structures.Name;
import iaik.ixsil.util.Utils;
import iaik.utils.RFC2253NameParser;
import iaik.x509.X509Certificate;

import java.math.BigInteger;
import java.util.Date;

import javax.xml.XMLConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Package-private, and no method here changes the fields after the constructor returns, so every
 * getter reports the state read from the response.
 */
class VerifyResultImpl implements VerifyResult {

	protected static Log log_ = LogFactory.getLog(VerifyResultImpl.class.getName());
	
	protected Name subjectName_ = null;
	protected Name issuerName_ = null;
	protected BigInteger serial_ = null;
	protected X509Certificate cert_ = null;
	protected boolean isAuthority_ = false;
	protected boolean isQualified_ = false;
	protected String authorityCode_ = null;
	/**
	 * Each check code keeps -1 when its Code element is absent from the response; otherwise it
	 * holds the parsed integer.
	 */
	protected int sigCheckCode_ = -1;
	protected int manifestCheckCode_ = -1;
	protected int xmldsigManifestCheckCode_ = -1;
	protected int certCheckCode_ = -1;
	/**
	 * The constructor always assigns these arrays, one entry per FailedReference text node, so
	 * after successful construction they are empty arrays when no reference failed, not null.
	 */
	protected int[] failedSignatureCheckReferences_ = null;
	protected int[] failedManifestCheckReferences_ = null;
	protected Element verifyXMLSignatureResponse_ = null;
	protected Date dateOfVerification_ = null;
	protected HashInputData[] hashInputDataElements = null; //HashInputData objects
	protected String secureSignatureCreationDevice = null;
	protected String issuerCountryCode = null;
	protected FormCheckResult formCheckResult = null;
	
	/**
	 * A null element fails fast with a NullPointerException before the try block, so it is not
	 * wrapped into a ClientException.
	 */
	public VerifyResultImpl(Element element) throws ClientException {
		if (null == element) {
			throw new NullPointerException("Element must not be null.");
		}
		hashInputDataElements = null;
		verifyXMLSignatureResponse_ = element;
		
		// XPathAPI resolves prefixes against the namespaces in scope at the context node, so the
		// response's own prefixes are reused in every path below. A namespace without a prefix (a
		// default namespace) gets one declared on the element, as a path needs a prefix.
		String moa = element.getPrefix();
		// Example: an unprefixed response in some namespace gets xmlns:moa bound to that same
		// namespace, and every path below then uses moa: for it.
		if (null == moa) {
			moa = "moa";
			element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:moa", element.getNamespaceURI());
		}
		// getElementsByTagNameNS searches all descendants, so the prefix is taken from the first
		// X509Data anywhere in the response, in document order.
		NodeList nodeList = element.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "X509Data");
		String dsig = "";
		if (null != nodeList && nodeList.getLength() > 0) {
			dsig = nodeList.item(0).getPrefix();
		}
		// Covers both the case with no X509Data at all and an unprefixed one; the declared dsig
		// prefix binds the XML Signature namespace so paths such as dsig:X509SubjectName resolve.
		if (null == dsig || dsig.isEmpty()) {
			dsig = "dsig";
			element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:dsig", "http://www.w3.org/2000/09/xmldsig#");
		}
		// Example: with prefixes moa and dsig, x509DataSelect becomes
		// self::moa:VerifyXMLSignatureResponse/moa:SignerInfo/dsig:X509Data; the self:: step means
		// each path matches only when the context element itself is the response element.
		String rootSelect = "self::" + moa + ":VerifyXMLSignatureResponse/";
		String x509DataSelect = rootSelect + moa + ":SignerInfo/" + dsig + ":X509Data";
		try {
			Node x509DataNode = XPathAPI.selectSingleNode(element, x509DataSelect);
			// Without SignerInfo/X509Data every certificate field keeps its default, null or
			// false, and parsing continues with the check codes.
			if (null != x509DataNode) {
				Node subjectName  = XPathAPI.selectSingleNode(x509DataNode, dsig + ":X509SubjectName/text()");
				if (null != subjectName) {
					log_.debug("Found X509 Subject DN: " + subjectName.getNodeValue());
					// The text is parsed as an RFC 2253 distinguished name string; a malformed
					// name throws and ends construction through the catch below.
					RFC2253NameParser parser = new RFC2253NameParser(subjectName.getNodeValue());
					subjectName_ = parser.parse();					
				}	
				Node x509IssuerSerialNode = XPathAPI.selectSingleNode(x509DataNode, dsig + ":X509IssuerSerial");
				if (null != x509IssuerSerialNode) {
					Node issuerName = XPathAPI.selectSingleNode(x509IssuerSerialNode, dsig + ":X509IssuerName/text()");
					if (null != issuerName) {
						log_.debug("Found X509 Issuer DN: " + issuerName.getNodeValue());
						RFC2253NameParser parser = new RFC2253NameParser(issuerName.getNodeValue());
						issuerName_ = parser.parse();					
					}	
					Node serial = XPathAPI.selectSingleNode(x509IssuerSerialNode, dsig + ":X509SerialNumber/text()");
					if (null != serial) {
						log_.debug("Found X509 Serial: " + serial.getNodeValue());
						// The serial is read as decimal text, so "1234" gives BigInteger 1234 and
						// non-numeric text throws NumberFormatException. It is the only serial
						// stored, which is why getIssuerSerial returns this same value.
						serial_ = new BigInteger(serial.getNodeValue());
					}	
				}					
				Node cert = XPathAPI.selectSingleNode(x509DataNode, dsig + ":X509Certificate/text()" );
				if (null != cert) {
					log_.debug("Found X509 Certficate:");
					// The element text is base64-decoded to the encoded certificate bytes and
					// parsed into a certificate object; decoding or parsing errors propagate to
					// the catch.
					cert_ = new X509Certificate(Utils.base64Decode(cert.getNodeValue().getBytes()));
  				}
				Node publicAuthority = XPathAPI.selectSingleNode(x509DataNode, "./" + moa + ":PublicAuthority");
				// The flag depends only on the PublicAuthority element being present; its Code
				// child is optional, so isPublicAuthority can be true while the authority code
				// stays null.
				if (null != publicAuthority) {
					log_.debug("Found Public Authority");
					isAuthority_ = true;
					Node authorityCode = XPathAPI.selectSingleNode(publicAuthority, "./" + moa + ":Code/text()");
					if (null != authorityCode) {
						log_.debug("Found authority code: " + authorityCode.getNodeValue());
						authorityCode_ = authorityCode.getNodeValue();  
					}
				}
				Node qualifiedCertificate = XPathAPI.selectSingleNode(x509DataNode, "./" + moa + ":QualifiedCertificate");
				if (null != qualifiedCertificate) {
					log_.debug("Found Qualified Certificate");
					isQualified_ = true;
				}
				// The path ends in @Source, so the selected node is an attribute and its node
				// value is the attribute text.
				Node secureSignatureCreationDevice = XPathAPI.selectSingleNode(x509DataNode, "./" + moa + ":SecureSignatureCreationDevice/@Source");
				if (null != secureSignatureCreationDevice) {
					log_.debug("Found SecureSignatureCreationDevice: " + secureSignatureCreationDevice.getNodeValue());
					this.secureSignatureCreationDevice = secureSignatureCreationDevice.getNodeValue();
				}
				Node issuerCountryCode = XPathAPI.selectSingleNode(x509DataNode, "./" + moa + ":IssuerCountryCode/text()");
				if (null != issuerCountryCode) {
					log_.debug("Found IssuerCountryCode: " + issuerCountryCode.getNodeValue());
					this.issuerCountryCode = issuerCountryCode.getNodeValue();
				}				
			}
			Node sigCheckNode = XPathAPI.selectSingleNode(element, rootSelect + moa + ":SignatureCheck/" + moa + ":Code/text()");
			if (null != sigCheckNode) {
				log_.debug("Found Signature Check code: " + sigCheckNode.getNodeValue());
				sigCheckCode_ = Integer.parseInt(sigCheckNode.getNodeValue());
			}
			// Each FailedReference yields one text node, so values 1 and 3 become the array {1,
			// 3}; text that is not an integer throws and aborts construction.
			NodeList failedSigRefs = XPathAPI.selectNodeList(element, rootSelect + moa + ":SignatureCheck/" + moa + ":Info/" + moa + ":FailedReference/text()");
			log_.debug("Found " + failedSigRefs.getLength() + " failed signature references");
			failedSignatureCheckReferences_ = new int[failedSigRefs.getLength()];
			for (int i = 0; i < failedSigRefs.getLength(); i++) {
				failedSignatureCheckReferences_[i] = Integer.parseInt(failedSigRefs.item(i).getNodeValue());
			}
			Node manifestCheckNode = XPathAPI.selectSingleNode(element, rootSelect + moa + ":SignatureManifestCheck/" + moa + ":Code/text()");
			if (null != manifestCheckNode) {
				log_.debug("Found Manifest Check code: " + manifestCheckNode.getNodeValue());
				manifestCheckCode_ = Integer.parseInt(manifestCheckNode.getNodeValue());
			}
			// Same scheme as the signature references, read under SignatureManifestCheck instead.
			NodeList failedManifestRefs = XPathAPI.selectNodeList(element, rootSelect + moa + ":SignatureManifestCheck/" + moa + ":Info/" + moa + ":FailedReference/text()");
			log_.debug("Found " + failedManifestRefs.getLength() + " failed manifest references");
			failedManifestCheckReferences_ = new int[failedManifestRefs.getLength()];
			for (int i = 0; i < failedManifestRefs.getLength(); i++) {
				failedManifestCheckReferences_[i] = Integer.parseInt(failedManifestRefs.item(i).getNodeValue());
			}	
			
			/* 
			 * Get XMLDSIG Manifest Check
			 */
			
			Node xmldsigManifestCheckNode = XPathAPI.selectSingleNode(element, rootSelect + moa + ":XMLDSIGManifestCheck/" + moa + ":Code/text()");
			if (null != xmldsigManifestCheckNode) {
				log_.debug("Found XMLDSIG Manifest Check code: " + xmldsigManifestCheckNode.getNodeValue());
				xmldsigManifestCheckCode_ = Integer.parseInt(xmldsigManifestCheckNode.getNodeValue());
			}	
			
			/*
			 * Get FormCheck Result
			 */
			
			NodeList formCheckResultNode = XPathAPI.selectNodeList(element, rootSelect + moa + ":FormCheckResult");
			// The FormCheckResult object is created whenever the list is non-null, even when it is
			// empty; every profile then stays at -1 and getHighestFulfilledProfile returns null.
			if (formCheckResultNode != null) {
				formCheckResult = new FormCheckResult();
				for (int i=0; i<formCheckResultNode.getLength(); i++) {
					Node name = XPathAPI.selectSingleNode(formCheckResultNode.item(i), "./" + moa + ":Name");
					Node code = XPathAPI.selectSingleNode(formCheckResultNode.item(i), "./" + moa + ":Code");
					// Entries missing a Name or Code child are skipped; a Name other than B, T, LT
					// or LTA makes setResult throw, and the catch below rewraps that in a new
					// ClientException.
					if (code != null && name != null) {
						formCheckResult.setResult(name.getTextContent(), code.getTextContent());
					}
				}
			}
			
			/*
			 * Get Certificate check code
			 */
			Node certCheckNode = XPathAPI.selectSingleNode(element, rootSelect + moa + ":CertificateCheck/" + moa + ":Code/text()");
			if (null != certCheckNode) {
				log_.debug("Found Certificate Check code: " + certCheckNode.getNodeValue());
				certCheckCode_ = Integer.parseInt(certCheckNode.getNodeValue());
			}	
			
			/*
			 * HashInputData of a VerifyXMLSignatureResponse
			 */
			NodeList hashInputDataNodes = XPathAPI.selectNodeList(element, rootSelect + moa + ":HashInputData");
			this.hashInputDataElements = null;
			if (null != hashInputDataNodes) {
				log_.debug("Found HashInputData node(s).");
				// The array gets one slot per HashInputData element, each filled in the loop, so
				// its length equals the number of such elements in the response.
				this.hashInputDataElements = new HashInputData[hashInputDataNodes.getLength()];
				for (int i = 0; i < hashInputDataNodes.getLength(); i++) {
					HashInputData hashInputData = new HashInputData();
					Node hashInputDataNode = hashInputDataNodes.item(i);
					if (Node.ELEMENT_NODE == hashInputDataNode.getNodeType()) {
						Element hashInputDataElement = (Element)hashInputDataNode;
						// DOM getAttribute returns an empty string for an absent attribute, so
						// partOf becomes "" rather than null when PartOf is missing.
						hashInputData.setPartOf(hashInputDataElement.getAttribute("PartOf"));
						String rsr = hashInputDataElement.getAttribute("ReferringSigReference");
						// Only a non-empty value is converted, so "2" becomes 2; an absent
						// attribute leaves referringSigReference null, and non-numeric text
						// throws.
						if (null != rsr && 0 < rsr.length()) {
							hashInputData.setReferringSigReference(new Integer(rsr));
						}
					}
					Node base64ContentNode = XPathAPI.selectSingleNode(hashInputDataNode, "./" + moa + ":Base64Content/text()");
					// Without Base64Content the decoded content stays null, and
					// HashInputData.toString then prints null instead of a byte count.
					if (null != base64ContentNode) {
						String base64String = base64ContentNode.getNodeValue();
						hashInputData.setDecodedContent(Utils.base64Decode(base64String.getBytes()));
					}
					this.hashInputDataElements[i] = hashInputData;
				}
			}
		} 
		catch (Exception e) {
			// Wraps every failure inside the try block, whether from XPath, number or name
			// parsing, base64 decoding or certificate parsing, in one ClientException that carries
			// the cause.
			throw new ClientException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getSubjectName()
	 */
	@Override
	public Name getSubjectName() {
		return subjectName_;
	}

	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getIssuerName()
	 */
	@Override
	public Name getIssuerName() {
		return issuerName_;
	}

	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getIssuerSerial()
	 */
	@Override
	public BigInteger getIssuerSerial() {
		// Returns the same value as getSubjectSerial, the X509SerialNumber read from
		// X509IssuerSerial, since the constructor stores only that one serial.
		return getSubjectSerial();
	}

	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getSubjectSerial()
	 */
	@Override
	public BigInteger getSubjectSerial() {
		return serial_;
	}

	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getCertificate()
	 */
	@Override
	public X509Certificate getCertificate() {
		return cert_;
	}

	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#isQualifiedCertificate()
	 */
	@Override
	public boolean isQualifiedCertificate() {
		return isQualified_;
	}

	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#isPublicAuthority()
	 */
	@Override
	public boolean isPublicAuthority() {
		return isAuthority_;
	}

	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getPublicAuthorithyCode()
	 */
	@Override
	public String getPublicAuthorithyCode() {
		// Delegates to getPublicAuthorityCode, so both interface names report the same
		// authorityCode_.
		return getPublicAuthorityCode();
	}

	@Override
	public String getPublicAuthorityCode() {
		return authorityCode_;
	}
	
	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getSignatureCheckCode()
	 */
	@Override
	public int getSignatureCheckCode() {
		return sigCheckCode_;
	}

	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getFailedReferences()
	 */
	@Override
	public int[] getFailedReferences() {
		// Delegates to getFailedSignatureReferences; both return the same array instance.
		return getFailedSignatureReferences();
	}

	@Override
	public int[] getFailedSignatureReferences() {
		return failedSignatureCheckReferences_;
	}
	
	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getCertificateCheckCode()
	 */
	@Override
	public int getCertificateCheckCode() {
		return certCheckCode_;
	}

	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getFailedManifestReferences()
	 */
	@Override
	public int[] getFailedManifestReferences() {
		return failedManifestCheckReferences_;
	}

	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getManifestCheckCode()
	 */
	@Override
	public int getManifestCheckCode() {
		return manifestCheckCode_;
	}
	
	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getXmldsigManifestCheckCode()
	 */
	@Override
	public int getXmldsigManifestCheckCode() {
		return xmldsigManifestCheckCode_;
	}

	@Override
	public Element getVerifyXMLSignatureResponse() {
		// Returns the element passed to the constructor, including any xmlns:moa or xmlns:dsig
		// declarations the constructor added to it.
		return verifyXMLSignatureResponse_;
	}
	
	/**
	 * Formats an array as bracketed, comma-separated values: {3, 5} gives "[3, 5]", an empty array
	 * gives "[]" and null gives "null".
	 */
	private static final String toString(int[] values) {
		if (values == null) {
			return "null";
		}
		if (values.length == 0) {
			return "[]";
		}
		StringBuffer buf = new StringBuffer();
		buf.append('[');
		// The first value is written before the loop so that the separator goes only between
		// values, never before the first one.
		buf.append(values[0]);
		for (int i=1; i<values.length; i++) {
			buf.append(", ");
			buf.append(values[i]);
		}
		buf.append("]");
		return buf.toString();
	}
	
	/**
	 * @return a comma separated String representation of all elements
	 */
	@Override
	public String toString() {
		// The authority code and the failed reference lists are appended only when non-null, and
		// the certificate is reported as available or not available rather than printed.
		StringBuffer buffer = new StringBuffer();
		buffer.append("subject name = \"").append(subjectName_).append("\"");
		buffer.append(", serial number = ").append(serial_);
		buffer.append(", issuer name = \"").append(issuerName_).append("\"");
		buffer.append(", X509Certificate = ").append((cert_ != null ? "available" : "not available"));
		buffer.append(", authority = ").append((isAuthority_ ? "yes" : "no"));
		if (authorityCode_ != null) {
			buffer.append(", authority code = ").append(authorityCode_);
		}
		buffer.append(", qualified = ").append((isQualified_ ? "yes" : "no"));
		buffer.append(", signature check code = ").append(sigCheckCode_);
		if (failedSignatureCheckReferences_ != null) {
			buffer.append(", failed signature check references = ").append(toString(failedSignatureCheckReferences_));
		}
		buffer.append(", xmldsigmanifest check code = ").append(xmldsigManifestCheckCode_);
		buffer.append(", manifest check code = ").append(manifestCheckCode_);
		if (failedManifestCheckReferences_ != null) {
			buffer.append(", failed manifest check references = ").append(toString(failedManifestCheckReferences_));
		}
		buffer.append(", certificate check code = ").append(certCheckCode_);
		return buffer.toString();
	}
	
	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getDateOfVerification()
	 */
	@Override
	public Date getDateOfVerification() {
		return dateOfVerification_;
	}

	
	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getHashInputData()
	 */
	@Override
	public HashInputData[] getHashInputData() {
		return hashInputDataElements;
	}

	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getSecureSignatureCreationDevice()
	 */
	@Override
	public String getSecureSignatureCreationDevice() {
		return this.secureSignatureCreationDevice;
	}

	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getIssuerCountryCode()
	 */
	@Override
	public String getIssuerCountryCode() {
		return this.issuerCountryCode;
	}

	/* (non-Javadoc)
	 * @see asit.moa.client.verify.VerifyResult#getFormCheckResult()
	 */
	@Override
	public FormCheckResult getFormCheckResult() {
		return this.formCheckResult;
	}
}
