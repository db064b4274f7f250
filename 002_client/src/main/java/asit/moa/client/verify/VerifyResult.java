package asit.moa.client.verify;

import asit.moa.client.util.FormCheckResult;

import iaik.asn1.structures.Name;
import iaik.x509.X509Certificate;

import java.math.BigInteger;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * This class wraps the verification reponse of the VerifyXMLSignature element
 */

public interface VerifyResult {

	/**
	 * @return X509 Subject name or null, if not available
	 */
	Name getSubjectName();

	/**
	 * @return X509 Serialnumber or null, if not available
	 */
	BigInteger getSubjectSerial();

	/**
	 * @return X509 Issuer name or null, if not available
	 */
	Name getIssuerName();

	/** 
	 * @return X509 Issuer serialnummber or null, if not available
	 */
	BigInteger getIssuerSerial();

	/**
	 * @return X509 Certificate or null, if not available
	 */
	X509Certificate getCertificate();

	/**
	 * @return true, if certificate is a qualified certificate
	 */
	boolean isQualifiedCertificate();

	/**
	 * @return true, if certificate was issued by a public authority
	 */
	boolean isPublicAuthority();

	/**
	 * @return authority code or null if none available.
	 * @see #getPublicAuthorityCode()
	 */
	String getPublicAuthorithyCode();
	
	/**
	 * @return authority code or null if none available.
	 */
	String getPublicAuthorityCode();
	
	/**
	 * @return signature check code
	 */
	int getSignatureCheckCode();

	/** 
	 * @return array of signature check failed references, or an empty array, if no reference failed.
	 * @see #getFailedSignatureReferences()
	 */
	int[] getFailedReferences();

	/** 
	 * @return array of signature check failed references, or an empty array, if no reference failed.
	 */
	int[] getFailedSignatureReferences();

	/**
	 * @return certificate check code
	 */
	int getCertificateCheckCode(); 

	/** 
	 * @return array of manifest check failed references, or an empty array, if no reference failed.
	 */
	int[] getFailedManifestReferences();

	/**
	 * @return manifest check code
	 */
	int getManifestCheckCode();
	

	/**
	 * @return xmldsigmanifest check code
	 */
	int getXmldsigManifestCheckCode();

	/**
	 * @return the raw verify xml signature response element.
	 */
	Element getVerifyXMLSignatureResponse();
	
	/**
	 * @return The Date element of the VerifyXMLSignatureResponse or null, if the element was not present.
	 */
	Date getDateOfVerification();
	
	
	/**@return The HashInputData Elements of the VerifyXMLSignatureResponse or null, 
	 * if the element was not present. Access it using the {@link HashInputData} class.
	 */
	HashInputData[] getHashInputData();
	
	/**@return The Secure Signature Creation Device.
	 * It is the Source attribute of the 'SecureSignatureCreationDevice' element in the X509Data element 
	 */
	String getSecureSignatureCreationDevice();
	
	/**@return The Issuer country code.
	 * It is the 'IssuerCountryCode' element  in the X509Data element
	 */
	String getIssuerCountryCode();

	/**
	 * Gets the form check results of a signature
	 * @return the form check result
	 */
	FormCheckResult getFormCheckResult();
}
