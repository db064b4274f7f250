/*
 * Signs a small document with a freshly generated RSA key and a self-issued certificate, sends it
 * through VerifySignatureClientImpl to a local HTTP server from StandIns, and checks the result.
 * It then tampers with the document and sends it again in Base64 form. The second test parses a
 * fixed response that uses default namespaces directly into VerifyResultImpl, with no HTTP
 * involved.
 */
package asit.moa.client.verify;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpServer;

import standin.StandIns;

/**
 * Verifies XML signatures through the client against the MOA-SP stand-in.
 */
class VerifySignatureClientImplTest {

	/**
	 * The test binds this namespace to its own prefix ds through addAdditionalNamespace instead of
	 * relying on the client's dsig binding.
	 */
	private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";

	@Test
	void verifiesValidAndTamperedSignature() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		X500Name name = new X500Name("O=Test,CN=Test Signer");
		long now = System.currentTimeMillis();
		// Issuer and subject are the same name, so the certificate is self-issued. Validity runs
		// from 60000 ms (one minute) before now to 3600000 ms (one hour) after. Serial 42 is
		// checked at 365.
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.valueOf(42), new Date(now - 60_000), new Date(now + 3_600_000), name, keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().newDocument();
		// Builds <doc><item>hello</item></doc> without namespaces; item is the text changed at
		// 369.
		doc.appendChild(doc.createElement("doc")).appendChild(doc.createElement("item")).setTextContent("hello");
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		// The URI "" covers the whole document. The enveloped transform removes the Signature
		// itself before hashing, so appending the signature under doc does not break its own
		// digest.
		Reference ref = fac.newReference("", fac.newDigestMethod(DigestMethod.SHA256, null),
				List.of(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
		SignedInfo signedInfo = fac.newSignedInfo(
				fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				fac.newSignatureMethod(SignatureMethod.RSA_SHA256, null), List.of(ref));
		KeyInfoFactory kif = fac.getKeyInfoFactory();
		XMLSignature signature = fac.newXMLSignature(signedInfo,
				kif.newKeyInfo(List.of(kif.newX509Data(List.of(cert)))));
		// The Signature becomes the last child of <doc>, which is what the location
		// /doc/ds:Signature at 359 selects.
		signature.sign(new DOMSignContext(keys.getPrivate(), doc.getDocumentElement()));

		// Port 0 lets the system pick a free port; the real port is read back at 355.
		HttpServer server = StandIns.start(0);
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/moa-sp/services/SignatureVerification";
			VerifySignatureClientImpl client = new VerifySignatureClientImpl(url);
			client.setContent(doc.getDocumentElement());
			client.addAdditionalNamespace("ds", DSIG);
			client.setSignatureLocation("/doc/ds:Signature");
			// With one reference in the signature, one hash input entry is expected at 367.
			client.setReturnHashInputData(true);
			VerifyResult result = client.sendVerifyRequest("Test");
			assertEquals(0, result.getSignatureCheckCode());
			assertEquals(0, result.getCertificateCheckCode());
			// The expected text lists CN before O, although the certificate name was built with O
			// first; the assertion fixes the order getSubjectName prints.
			assertEquals("CN=Test Signer,O=Test", result.getSubjectName().toString());
			assertEquals(BigInteger.valueOf(42), result.getSubjectSerial());
			assertEquals(cert, result.getCertificate());
			assertEquals(1, result.getHashInputData().length);

			doc.getElementsByTagName("item").item(0).setTextContent("tampered");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(bytes));
			client = new VerifySignatureClientImpl(url);
			client.setContent(bytes.toByteArray());
			// No trust profile was set, so the request leaves TrustProfileID out.
			result = client.sendVerifyRequest();
			assertEquals(1, result.getSignatureCheckCode());
			// The single reference is reported as failed under index 1.
			assertArrayEquals(new int[] { 1 }, result.getFailedSignatureReferences());
		} finally {
			// Stopping in finally frees the port even when an assertion fails; 0 means no wait.
			server.stop(0);
		}
	}

	@Test
	void readsResponseInDefaultNamespaces() throws Exception {
		// No prefixes at all: the response element uses the MOA namespace as default, and X509Data
		// redefines the default as the dsig namespace. This shows that VerifyResultImpl matches by
		// namespace, not by prefix.
		String response = "<VerifyXMLSignatureResponse xmlns=\"http://reference.e-government.gv.at/namespace/moa/20020822#\">"
				+ "<SignerInfo><X509Data xmlns=\"" + DSIG + "\"><X509SubjectName>CN=Test Signer,O=Test</X509SubjectName></X509Data>"
				+ "</SignerInfo><SignatureCheck><Code>0</Code></SignatureCheck><CertificateCheck><Code>1</Code></CertificateCheck>"
				+ "</VerifyXMLSignatureResponse>";
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		VerifyResult result = new VerifyResultImpl(
				dbf.newDocumentBuilder().parse(new ByteArrayInputStream(response.getBytes("UTF-8"))).getDocumentElement());
		assertEquals(0, result.getSignatureCheckCode());
		assertEquals(1, result.getCertificateCheckCode());
		assertEquals("CN=Test Signer,O=Test", result.getSubjectName().toString());
	}
}
