// Stand-in for the PDF-AS server (PDF signing with the citizen card, not available here): its Sign
// page fetches the PDF, signs it with the test identity's key (PDFBox, detached CMS) and sends the
// browser back; Verify checks the signatures found in a posted PDF and answers PDF-AS's JSON.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * PDF-AS stand-in under /pdf-as: Sign (confirmation page, then fetch, sign and redirect),
 * Download (the signed PDFs), Verify (JSON result per signature) and Certificate (the signer
 * certificates named in Verify results, DER).
 */
public final class PdfAsStandIn {

	private static final String PATH = "/pdf-as";
	/** Signed PDFs, the index is the id of Download. */
	private static final List<byte[]> SIGNED = new ArrayList<byte[]>();
	/** Signer certificates (DER) seen by Verify, the index is the id of Certificate. */
	private static final List<byte[]> CERTIFICATES = new ArrayList<byte[]>();

	private PdfAsStandIn() {
	}

	/**
	 * Adds the PDF-AS contexts to the server.
	 */
	public static void register(HttpServer server) {
		server.createContext(PATH + "/Sign", exchange -> handle(exchange, "Sign"));
		server.createContext(PATH + "/Download", exchange -> handle(exchange, "Download"));
		server.createContext(PATH + "/Verify", exchange -> handle(exchange, "Verify"));
		server.createContext(PATH + "/Certificate", exchange -> handle(exchange, "Certificate"));
	}

	private static void handle(HttpExchange exchange, String service) throws IOException {
		try {
			byte[] body = IOUtils.toByteArray(exchange.getRequestBody());
			if ("Verify".equals(service)) {
				String json = verify(multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body).get("pdf-file"));
				send(exchange, 200, "application/json; charset=UTF-8", json.getBytes("UTF-8"));
				return;
			}
			Map<String, String> params = parameters(exchange.getRequestURI().getRawQuery());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (null != contentType && contentType.startsWith("application/x-www-form-urlencoded")) {
				params.putAll(parameters(new String(body, "ISO-8859-1")));
			}
			if ("Sign".equals(service)) {
				sign(exchange, params);
			} else {
				byte[] data = get("Download".equals(service) ? SIGNED : CERTIFICATES, params.get("id"));
				if (null == data) {
					send(exchange, 404, "text/plain", "unknown id".getBytes("UTF-8"));
				} else {
					send(exchange, 200, "Download".equals(service) ? "application/pdf" : "application/pkix-cert", data);
				}
			}
		} catch (Exception e) {
			send(exchange, 500, "text/html; charset=UTF-8", page("PDF-AS error", escape(String.valueOf(e))));
		}
	}

	/**
	 * Shows the confirmation page; once confirmed fetches, signs and redirects back to the application.
	 */
	private static void sign(HttpExchange exchange, Map<String, String> params) throws IOException {
		String pdfUrl = params.get("pdf-url");
		String invokeAppUrl = params.get("invoke-app-url");
		if (null == pdfUrl || null == invokeAppUrl) {
			send(exchange, 400, "text/html; charset=UTF-8", page("PDF-AS error", "pdf-url and invoke-app-url are required."));
			return;
		}
		// In this stub, a request with confirm=true signs straight away with the generated key, so
		// nothing asks for a citizen card or PIN. The real PDF-AS has the user sign through a
		// citizen-card environment before it sends the browser back.
		if (!"true".equals(params.get("confirm"))) {
			StringBuilder form = new StringBuilder("<p>Connector: ").append(escape(params.get("connector")))
					.append("</p><p>Document: ").append(escape(pdfUrl)).append("</p><form method=\"post\" action=\"")
					.append(PATH).append("/Sign\">");
			for (String name : new String[] { "pdf-url", "invoke-app-url", "connector" }) {
				form.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
						.append(escape(params.get(name))).append("\"/>");
			}
			form.append("<input type=\"hidden\" name=\"confirm\" value=\"true\"/><input type=\"submit\" value=\"Sign\"/></form>");
			send(exchange, 200, "text/html; charset=UTF-8", page("Sign with your citizen card", form.toString()));
			return;
		}
		byte[] signed;
		try {
			URL url = new URL(pdfUrl);
			if (!"http".equalsIgnoreCase(url.getProtocol()) && !"https".equalsIgnoreCase(url.getProtocol())) {
				throw new IOException("Unsupported protocol: " + url.getProtocol());
			}
			InputStream in = url.openStream();
			try {
				signed = signPdf(IOUtils.toByteArray(in));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			send(exchange, 502, "text/html; charset=UTF-8", page("Signing failed", escape("The PDF could not be fetched or signed: " + e)));
			return;
		}
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (null == host) {
			host = "localhost:" + exchange.getLocalAddress().getPort();
		}
		String download = "http://" + host + PATH + "/Download?id=" + put(SIGNED, signed);
		exchange.getResponseHeaders().set("Location", invokeAppUrl + (invokeAppUrl.contains("?") ? "&" : "?")
				+ "pdf-url=" + URLEncoder.encode(download, "UTF-8"));
		send(exchange, 303, "text/plain", new byte[0]);
	}

	/**
	 * Adds a detached CMS signature of the test identity to the PDF, saved incrementally.
	 */
	private static byte[] signPdf(byte[] pdf) throws IOException {
		PDDocument document = PDDocument.load(pdf);
		try {
			final X509Certificate certificate = TestIdentity.getCertificate();
			PDSignature signature = new PDSignature();
			signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
			signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
			signature.setName(certificate.getSubjectX500Principal().getName());
			signature.setSignDate(Calendar.getInstance());
			document.addSignature(signature, content -> {
				try {
					CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
					generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
							.build(new JcaContentSignerBuilder("SHA256withRSA").build(TestIdentity.getPrivateKey()), certificate));
					generator.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
					return generator.generate(new CMSProcessableByteArray(IOUtils.toByteArray(content)), false).getEncoded();
				} catch (Exception e) {
					throw new IOException(e);
				}
			});
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.saveIncremental(out);
			return out.toByteArray();
		} finally {
			document.close();
		}
	}

	/**
	 * Checks every signature of the PDF and answers the JSON result of PDF-AS.
	 */
	private static String verify(byte[] pdf) throws IOException {
		if (null == pdf) {
			throw new IOException("The part pdf-file is missing");
		}
		StringBuilder json = new StringBuilder("{\"signatures\":[");
		PDDocument document = PDDocument.load(pdf);
		try {
			String separator = "";
			for (PDSignature signature : document.getSignatureDictionaries()) {
				String processed = "false";
				String valueCode = "1";
				String certCode = "1";
				String link = "";
				try {
					CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(pdf)), signature.getContents(pdf));
					Store<X509CertificateHolder> store = cms.getCertificates();
					boolean valid = true;
					X509CertificateHolder signer = null;
					for (SignerInformation info : cms.getSignerInfos().getSigners()) {
						X509CertificateHolder holder = (X509CertificateHolder) store.getMatches(info.getSID()).iterator().next();
						signer = null == signer ? holder : signer;
						try {
							// with the key only: the certificate's validity belongs to certCode
							valid &= info.verify(new JcaSimpleSignerInfoVerifierBuilder().build(new JcaX509CertificateConverter().getCertificate(holder).getPublicKey()));
						} catch (CMSException e) {
							// e.g. the digest of the signed bytes does not match
							valid = false;
						}
					}
					valueCode = valid ? "0" : "1";
					certCode = certificateCheck(signer, store) ? "0" : "1";
					link = "Certificate?id=" + put(CERTIFICATES, signer.getEncoded());
					processed = "true";
				} catch (Exception e) {
					// the signature cannot be read: processed stays "false"
				}
				json.append(separator).append("{\"processed\":\"").append(processed).append("\",\"certCode\":\"").append(certCode)
						.append("\",\"valueCode\":\"").append(valueCode).append("\",\"certificate\":\"").append(link).append("\"}");
				separator = ",";
			}
		} finally {
			document.close();
		}
		return json.append("]}").toString();
	}

	/**
	 * True for the test identity's certificate, or a certificate within its validity whose signature
	 * verifies with the key of its issuer among the CMS certificates (itself when self-signed).
	 */
	private static boolean certificateCheck(X509CertificateHolder signer, Store<X509CertificateHolder> store) {
		try {
			JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
			X509Certificate certificate = converter.getCertificate(signer);
			// In this stub, the test identity's certificate passes without any validity-period
			// check. Any other certificate only needs an issuer among the certificates in the same
			// CMS, with no trust anchor and no revocation lookup, so a self-signed certificate
			// within its dates gives certCode "0". The real PDF-AS service checks the certificate
			// against its configured trust settings.
			if (certificate.equals(TestIdentity.getCertificate())) {
				return true;
			}
			certificate.checkValidity();
			for (X509CertificateHolder candidate : store.getMatches(null)) {
				if (candidate.getSubject().equals(signer.getIssuer())) {
					try {
						certificate.verify(converter.getCertificate(candidate).getPublicKey());
						return true;
					} catch (Exception e) {
						// try the next candidate
					}
				}
			}
		} catch (Exception e) {
			// not valid
		}
		return false;
	}

	/**
	 * Reads the parts of a multipart/form-data body: name to content.
	 */
	private static Map<String, byte[]> multipart(String contentType, byte[] body) throws IOException {
		int at = null == contentType ? -1 : contentType.indexOf("boundary=");
		if (at < 0) {
			throw new IOException("Not a multipart/form-data request");
		}
		byte[] delimiter = ("\r\n--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim()).getBytes("ISO-8859-1");
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		// with a leading CRLF added, every delimiter is preceded by CRLF
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int start = indexOf(data, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int headersEnd = indexOf(data, "\r\n\r\n".getBytes("ISO-8859-1"), headersStart);
			int next = indexOf(data, delimiter, headersStart);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(data, headersStart, headersEnd - headersStart, "ISO-8859-1");
			int name = headers.indexOf("name=\"");
			if (name >= 0) {
				parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), Arrays.copyOfRange(data, headersEnd + 4, next));
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Map<String, String> parameters(String query) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		if (null != query) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static int put(List<byte[]> list, byte[] data) {
		synchronized (list) {
			list.add(data);
			return list.size() - 1;
		}
	}

	private static byte[] get(List<byte[]> list, String id) {
		synchronized (list) {
			try {
				return list.get(Integer.parseInt(id));
			} catch (RuntimeException e) {
				return null;
			}
		}
	}

	private static byte[] page(String title, String content) throws UnsupportedEncodingException {
		return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + content + "</body></html>").getBytes("UTF-8");
	}

	private static String escape(String text) {
		return null == text ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
