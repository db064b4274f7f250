/*
 * Checks a signed PDF by sending it to a remote verification service and reading its JSON reply,
 * then turns any failure into localized status text for the web page. verifyPDFSignature gets the
 * encoded authentication certificate and calls verifyPDF. verifyPDF writes the PDF to a temp file,
 * posts it as a multipart request to the base URL plus "/Verify", and passes each entry of the
 * reply's "signatures" array to checkSignature. For the last entry, checkSignature downloads the
 * signing certificate with fetchCertificate and compares it with the authentication certificate.
 * Failures are thrown as PDFSignatureVerificationException with an error code, and
 * preparePDFSignatureVerificationErrorMessage maps that code to message keys.
 */
package asit.beschlussdatenbank.webapp.util;

import asit.beschlussdatenbank.exceptions.PDFSignatureVerificationException;

import at.iaik.commons.util.IOUtil;
import at.iaik.commons.util.MiscUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.struts.util.MessageResources;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDFSignatureVerifier {
	
	/**
	 * Names of the multipart parts in the verify request; verifyPDF pairs each one with a value
	 * constant below.
	 */
	private static final String VERIFY_REQEST_ID_PDF_FILE = "pdf-file";
	private static final String VERIFY_REQEST_ID_FORMAT = "format";
	private static final String VERIFY_REQEST_ID_VERIFY_LEVEL = "verify-level";
	
	private static final String VERIFY_REQEST_VALUE_TMP_FILE_NAME = "Request";
	private static final String VERIFY_REQEST_VALUE_TMP_FILE_MIMETYPE = "application/x-download";
	private static final String VERIFY_REQEST_VALUE_TMP_FILE_ENCODING = "UTF-8";
	
	private static final String VERIFY_REQEST_VALUE_FORMAT_JSON = "json";
	private static final String VERIFY_REQEST_VALUE_VERIFY_LEVEL_FULL = "full";
	
	
	private static final Logger log = LogManager.getLogger(
			PDFSignatureVerifier.class);
	
	/**
	 * When both flags are false it returns at once, so authCert is never read and the service is
	 * never called. Otherwise getEncoded yields the certificate's DER bytes, which checkSignature
	 * later compares byte for byte with the downloaded signing certificate.
	 */
	public static void verifyPDFSignature(byte[] pdf, X509Certificate authCert, boolean verifyPdfSig, boolean verifyToken, String pdfasURL) throws PDFSignatureVerificationException {
		log.debug("Starting PDF-signature verification..");
		if (verifyPdfSig || verifyToken) {
			byte[] authCertCode;
			try {
				authCertCode = authCert.getEncoded();
			} catch (CertificateEncodingException e) {
				throw new PDFSignatureVerificationException("Error encoding certificate.", e);
			}
			verifyPDF(pdf, pdfasURL, verifyPdfSig, verifyToken, authCertCode);
		}
	}
	
	private static void verifyPDF(byte[] signedPDF, String pdfasURL, boolean checkPDF, boolean checkToken, byte[] authCert) throws PDFSignatureVerificationException {
		File tempFile;
		try {
			// The random long only varies the name prefix, and createTempFile makes the name
			// unique. A null directory means the default temp directory.
			tempFile = File.createTempFile("tmp" + new Random().nextLong(), "tmp", null);
			try (FileOutputStream fos = new FileOutputStream(tempFile)) {
				fos.write(signedPDF);
			}
		} catch (IOException e) {
			throw new PDFSignatureVerificationException(e, PDFSignatureVerificationException.ERROR_GENERAL);
		}
		// The base URL goes through removeSucceedingSlash before "/Verify" is added, and
		// checkSignature treats the certificate link the same way.
		PostMethod filePost = new PostMethod(MiscUtil.removeSucceedingSlash(pdfasURL) + "/Verify");
		filePost.getParams().setContentCharset("UTF-8");
		try {
			Part[] parts = {
					new FilePart(VERIFY_REQEST_ID_PDF_FILE, VERIFY_REQEST_VALUE_TMP_FILE_NAME, tempFile, VERIFY_REQEST_VALUE_TMP_FILE_MIMETYPE, VERIFY_REQEST_VALUE_TMP_FILE_ENCODING) ,
					new StringPart(VERIFY_REQEST_ID_FORMAT, VERIFY_REQEST_VALUE_FORMAT_JSON),
					new StringPart(VERIFY_REQEST_ID_VERIFY_LEVEL, VERIFY_REQEST_VALUE_VERIFY_LEVEL_FULL)
			};
			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.
                      getParams())
              );
		} catch (FileNotFoundException e) {
			throw new PDFSignatureVerificationException(e, PDFSignatureVerificationException.ERROR_GENERAL);
		}
		HttpClient client = new HttpClient();
		// The status is only logged, never checked. The body is parsed whatever the status, and a
		// non-JSON body ends in JSONException, which maps to ERROR_GENERAL.
		int status = -1;
		try {
			status = client.executeMethod(filePost);
		} catch (HttpException e) {
			throw new PDFSignatureVerificationException(e, PDFSignatureVerificationException.ERROR_GENERAL);
		} catch (IOException e) {
			throw new PDFSignatureVerificationException(e, PDFSignatureVerificationException.ERROR_GENERAL);
		} finally {
			// the request has been sent, or has failed, so the temp file is no longer needed
			tempFile.delete();
		}
		log.debug("POST STATUS RESPONSE: " + status);
		String response;
		try {
			// The body must be read before releaseConnection, because after the release it can no
			// longer be read.
			response = filePost.getResponseBodyAsString();
		} catch (IOException e) {
			throw new PDFSignatureVerificationException(e, PDFSignatureVerificationException.ERROR_GENERAL);
		} finally {
			filePost.releaseConnection();
		}
		log.debug("RESPONSE: " + response);
		try {
			// The reply must be a JSON object with a "signatures" array. If the key is missing,
			// JSONException maps to ERROR_GENERAL.
			JSONObject obj = new JSONObject(response);
			JSONArray array = obj.getJSONArray("signatures");
			// A reply with no signatures counts as a signature error rather than a pass.
			if (array.length() == 0) {
				log.error("Verification failed!");
				throw new PDFSignatureVerificationException("No signature found in PDF.", PDFSignatureVerificationException.ERROR_SIGNATURE);
			}
			// Entries are checked in order, and the first failure ends the loop by throwing.
			// Example: with three signatures and checkToken true, tokenCheck is false for i=0 and
			// i=1 and true only for i=2.
			for (int i = 0; i < array.length(); i++) {
				log.debug("Checking signature " + i + "..");
				JSONObject entry = (JSONObject)array.get(i);
				// the token check applies to the last signature only
				boolean tokenCheck = checkToken && (i == (array.length() - 1));
				checkSignature(entry, checkPDF, tokenCheck, authCert, pdfasURL);
			}

		} catch (JSONException e) {
			throw new PDFSignatureVerificationException(e, PDFSignatureVerificationException.ERROR_GENERAL);
		}
	}
	
	private static void checkSignature(JSONObject obj, boolean checkPDF, boolean checkToken, byte[] authCert, String pdfasURL) throws PDFSignatureVerificationException {
		String processed = null;
		String certCode = null;
		String valueCode = null;
		String certLink = null;
		try {
			// All four fields are read before either flag is looked at, so a missing key throws
			// ERROR_GENERAL even when both checks are off.
			processed = (String) obj.get("processed");
			certCode = (String) obj.get("certCode");
			valueCode = (String) obj.get("valueCode");
			certLink = (String) obj.get("certificate");
		} catch (JSONException e) {
			throw new PDFSignatureVerificationException(e, PDFSignatureVerificationException.ERROR_GENERAL);
		}
		// The checks run in a fixed order: processed flag, then certCode, then valueCode. Only "0"
		// passes a code, so the first failing field sets the error code (GENERAL, CERTIFICATE or
		// SIGNATURE).
		if (checkPDF) {
			if (!processed.equalsIgnoreCase("true")) {
				throw new PDFSignatureVerificationException("Processed flag is false in JSON response from PDF-AS.", PDFSignatureVerificationException.ERROR_GENERAL);
			}
			if (!certCode.equalsIgnoreCase("0")) {
				throw new PDFSignatureVerificationException("Certificate validation failed.", PDFSignatureVerificationException.ERROR_CERTIFICATE);
			}
			if (!valueCode.equalsIgnoreCase("0")) {
				throw new PDFSignatureVerificationException("Signature verification failed.", PDFSignatureVerificationException.ERROR_SIGNATURE);
			}
			log.info("Verification successful!");
		}
		if (checkToken) {
			byte[] signingCert;
			try {
				// certLink from the reply is a path under the service's base URL, joined with a
				// single slash.
				signingCert = fetchCertificate(MiscUtil.removeSucceedingSlash(pdfasURL) + '/' + certLink);
				log.debug("Finished reading certificate");
			} catch (IOException e) {
				e.printStackTrace();
				throw new PDFSignatureVerificationException("Error fetching signing certificate from PDF-AS.", PDFSignatureVerificationException.ERROR_GENERAL);
			}
			log.debug("check if certificate is null..");
			if (signingCert == null) {
				log.error("Verification failed!");
				throw new PDFSignatureVerificationException("Error fetching signing certificate from PDF-AS.", PDFSignatureVerificationException.ERROR_GENERAL);
			}
			log.debug("Checking certificate match..");
			// The match is an exact comparison of the two encoded byte arrays. Any difference
			// gives ERROR_WRONG_CARD, the code that preparePDFSignatureVerificationErrorMessage
			// maps to the token message.
			if (!Arrays.equals(signingCert, authCert)) {
				log.error("Verification failed!");
				throw new PDFSignatureVerificationException("Authentication certificate and signing certificate do not match.", PDFSignatureVerificationException.ERROR_WRONG_CARD);
			} else {
				log.info("Token check OK!");
			}
		}
	}
	
	/**
	 * getResponseCode sends the GET. If the server answers with an error status, getInputStream
	 * throws IOException, which checkSignature reports as ERROR_GENERAL.
	 */
	private static byte[] fetchCertificate(String url) throws IOException {
		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setRequestMethod("GET");
		con.setRequestProperty("User-Agent", "");
		int responseCode = con.getResponseCode();
		log.debug("\nSending 'GET' request to URL : " + url);
		log.debug("Response Code : " + responseCode);
		return IOUtil.toByteArray(con.getInputStream());
	}
	
	/**
	 * The title and subtitle are always looked up. An error code with no matching case leaves
	 * error as an empty string, which is still passed into the text message.
	 */
	public static void preparePDFSignatureVerificationErrorMessage(PDFSignatureVerificationException e, HttpServletRequest request, MessageResources mr) {
		String title = mr.getMessage("errors.pdfsignatureerror.title");
		String subtitle = mr.getMessage("errors.pdfsignatureerror.subtitle");
		String error = "";
		switch (e.getErrorCode()) {
		case PDFSignatureVerificationException.ERROR_MANIFEST:
			error = mr.getMessage("errors.pdfsignatureerror.error.manifest");
			break;
		case PDFSignatureVerificationException.ERROR_SIGNATURE:
			error = mr.getMessage("errors.pdfsignatureerror.error.signature");
			break;
		case PDFSignatureVerificationException.ERROR_CERTIFICATE:
			error = mr.getMessage("errors.pdfsignatureerror.error.cert");
			break;
		case PDFSignatureVerificationException.ERROR_GENERAL:
			error = mr.getMessage("errors.pdfsignatureerror.error.general");
			break;
		case PDFSignatureVerificationException.ERROR_WRONG_CARD:
			error = mr.getMessage("errors.pdfsignatureerror.error.token");
			break;
		}
		// The error text is passed as the first argument of the "errors.pdfsignatureerror.text"
		// message. The result goes to WebAppUtil.prepareStatusData with an empty string in its
		// third position.
		String content = mr.getMessage("errors.pdfsignatureerror.text", error);
		WebAppUtil.prepareStatusData(request, title, "", subtitle, content);		
	}
	
}
