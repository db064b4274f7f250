// Replacement for the maker's commons library class at.iaik.commons.util.PDFUtil (not served by
// any registry): XML + XSLT (JAXP) to XSL-FO, rendered to PDF by Apache FOP.
package at.iaik.commons.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;
import org.xml.sax.SAXException;

/**
 * Creates PDF documents from XML and an XSLT stylesheet that emits XSL-FO.
 */
public final class PDFUtil {

	/**
	 * How far into the data the PDF header may start.
	 */
	private static final int HEADER_SEARCH_LENGTH = 1024;

	private PDFUtil() {
	}

	/**
	 * Transforms the XML with the stylesheet into XSL-FO and renders that as PDF.
	 * 
	 * @param xml
	 *            the XML document
	 * @param xslt
	 *            an XSLT stylesheet that emits XSL-FO
	 * @param fopUserConfig
	 *            a FOP configuration file (fop.xconf), or <code>null</code> for FOP's defaults
	 * @param accessibility
	 *            whether to create an accessible (tagged) PDF
	 * @return the PDF
	 * @throws IOException
	 *             if the FOP configuration cannot be read
	 * @throws SAXException
	 *             if the FOP configuration is malformed or FOP fails
	 * @throws TransformerException
	 *             if the transformation or rendering fails
	 */
	public static byte[] toPDF(byte[] xml, byte[] xslt, File fopUserConfig, boolean accessibility)
			throws IOException, SAXException, TransformerException {
		FopFactory fopFactory = fopUserConfig != null ? FopFactory.newInstance(fopUserConfig)
				: FopFactory.newInstance(new File(".").toURI());
		FOUserAgent userAgent = fopFactory.newFOUserAgent();
		userAgent.setAccessibility(accessibility);
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Fop fop = fopFactory.newFop(MimeConstants.MIME_PDF, userAgent, pdf);
		Transformer transformer = TransformerFactory.newInstance().newTransformer(
				new StreamSource(new ByteArrayInputStream(xslt)));
		transformer.transform(new StreamSource(new ByteArrayInputStream(xml)),
				new SAXResult(fop.getDefaultHandler()));
		return pdf.toByteArray();
	}

	/**
	 * Like {@link #toPDF(byte[], byte[], File, boolean)} with FOP's defaults and no accessibility.
	 * 
	 * @param xml
	 *            the XML document
	 * @param xsl
	 *            an XSLT stylesheet that emits XSL-FO
	 * @return the PDF
	 * @throws IOException
	 *             never in practice (no configuration file is read)
	 * @throws SAXException
	 *             if FOP fails
	 * @throws TransformerException
	 *             if the transformation or rendering fails
	 */
	public static byte[] createPDF(byte[] xml, byte[] xsl) throws IOException, SAXException,
			TransformerException {
		return toPDF(xml, xsl, null, false);
	}

	/**
	 * @param data
	 *            the data
	 * @return whether the PDF header "%PDF-" starts within the first 1024 bytes
	 */
	public static boolean isPDF(byte[] data) {
		if (data == null) {
			return false;
		}
		String head = new String(data, 0, Math.min(data.length, HEADER_SEARCH_LENGTH),
				StandardCharsets.ISO_8859_1);
		return head.contains("%PDF-");
	}
}
