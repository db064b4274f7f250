package asit.moa.client.verify;

import asit.moa.client.Client;
import asit.moa.client.exception.ClientException;

import java.io.InputStream;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * Interface for signature verification clients
 * 
 */
public interface VerifySignatureClient extends Client {

	/**
	 * The VerifyRequest will be checked against this date
	 * default: current date
	 * 
	 * @param date
	 *            the verification date
	 */
	void setDate(Date date);

	/**
	 * if set to true, moa will carry out an XAdES Base Line Profile check
	 * 
	 * @param extendedValidation
	 *            if true indicates that a full validation according XAdES Base
	 *            Line Profile must be carried out also the signed properties
	 *            (default: false)
	 */
	void setExtendedValidation(boolean extendedValidation);

	/**
	 * The content as native xml. May be useful for detached or enveloping
	 * signature verification. If detached signature verification is to be
	 * carried out, the signature location must be given.
	 * 
	 * @param content
	 *            the native content
	 * @see #setSignatureLocation(String)
	 */
	void setContent(Element content);

	/**
	 * Encodes <code>content</code> as base64. May be useful for enveloped
	 * signature verification.
	 * 
	 * @param content
	 *            the content to be base64-encoded
	 * @throws ClientException
	 *             in case of encoding problems
	 */
	void setContent(byte[] content) throws ClientException;

	/**
	 * Specifies an xpath expression that determines the location of the
	 * signature in a (detached) document. If null or empty string, the
	 * signature location is determined by the presence of a Signature element
	 * on the root level.
	 * 
	 * @param signatureLocation
	 *            the xpath expression
	 */
	void setSignatureLocation(String signatureLocation);

	/**
	 * @param trustProfileID
	 *            the TrustProfileId or null to use default TrustProfileId
	 */
	void setTrustProfileID(String trustProfileID);

	/**
	 * Adds an additional reference input. <code>referenceID</code> is the
	 * reference' ID attribute value used to "match" the input of this call with
	 * a Reference element of SignedInfo. If referenceID is provided, but no
	 * matching Reference is present in SignedInfo, the referenceID is ignored.
	 * The same is true for <code>referenceData</code>. A
	 * <code>referenceData</code> matching a reference in SignedInfo will be
	 * used *together* with the Reference element to construct the Java object
	 * that is passed to the signature engine. See also {@link #setContent(Element)} and
	 * {@link #setSignatureLocation(String)}.
	 * 
	 * @param referenceID
	 *            the referenceID
	 * @param referenceData
	 *            the referenceData
	 * @throws ClientException
	 *             in case of encoding problems
	 */
	void addAdditionalReference(String referenceID, InputStream referenceData) throws ClientException;

	/**
	 * Adds an additional namespace prefix to the verification request.
	 * @param prefix namespace prefix without trailing colon
	 * @param namespaceUri
	 */
	void addAdditionalNamespace(String prefix, String namespaceUri);

	/**
	 * Sets if any hash input data from the signature shall be returned?
	 * The hash input data is contained in the VerifyXMLSignatureResponse
	 * and can be interpreted beyond MOA.
	 * E.g. if not set, Base64 data is still contained and you can see which
	 * transforms have been applied -> see the HashInputData Elements in the 
	 * response
	 * 
	 * @param returnHashInputData should the HashInputData elements be returned?
	 */
	void setReturnHashInputData(boolean returnHashInputData);

	/**
	 * The Verification request is sent to the server. 
	 * 
	 * @param trustProfileId the trust profile id
	 * @return the {@link VerifyResult}
	 * @throws ClientException In case of errors
	 */
	VerifyResult sendVerifyRequest(String trustProfileId) throws ClientException;

	/**
	 * The Verification request is sent to the server.
	 * Parameters defined using setTrustProfileId() will be used.
	 * @return the {@link VerifyResult}
	 * @throws ClientException In case of errors
	 */
	VerifyResult sendVerifyRequest() throws ClientException;
		
}
