// Replacement for the maker's commons library class at.iaik.commons.util.XMLUtil (not served by
// any registry): empty DOM documents and UTF-8 serialisation with JAXP.
package at.iaik.commons.util;

import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DOM helpers.
 */
public final class XMLUtil {

	private XMLUtil() {
	}

	/**
	 * @param namespaceAware
	 *            whether the document builder is namespace aware
	 * @return a new empty document
	 * @throws ParserConfigurationException
	 *             if no document builder is available
	 */
	public static Document createEmptyDocument(boolean namespaceAware)
			throws ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(namespaceAware);
		return dbf.newDocumentBuilder().newDocument();
	}

	/**
	 * Serialises an element (it need not be appended to its document) as UTF-8 XML.
	 * 
	 * @param element
	 *            the element
	 * @return the XML
	 * @throws TransformerException
	 *             if it cannot be serialised
	 */
	public static byte[] toByteArray(Element element) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transformer.transform(new DOMSource(element), new StreamResult(out));
		return out.toByteArray();
	}
}
