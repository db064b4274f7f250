// Part of the replacement for the maker's commons library package
// at.iaik.commons.xmlschema.persondata (not served by any registry): common base of its types.
package at.iaik.commons.xmlschema.persondata;

import at.iaik.commons.xmlschema.AbstractXMLObject;
import at.iaik.commons.xmlschema.XMLObjectException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the types of the Austrian PersonData schema (prefix pd).
 */
abstract class AbstractPersonDataObject extends AbstractXMLObject {

	/**
	 * The namespace of the PersonData schema.
	 */
	static final String URI = "http://reference.e-government.gv.at/namespace/persondata/20020228#";

	public String getPrefix() {
		return "pd";
	}

	public String getURI() {
		return URI;
	}

	/**
	 * Throws unless the element is pd:&lt;local name&gt;.
	 */
	void check(Element el) throws XMLObjectException {
		if (el == null || !URI.equals(el.getNamespaceURI()) || !getLocalName().equals(el.getLocalName())) {
			throw new XMLObjectException("Expected element " + getPrefix() + ":" + getLocalName() + ".");
		}
	}

	/**
	 * @return the first child element pd:&lt;name&gt;, or null
	 */
	static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && URI.equals(n.getNamespaceURI())
					&& name.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * @return the trimmed text of the first child element pd:&lt;name&gt;, or null
	 */
	static String childText(Element parent, String name) {
		Element c = child(parent, name);
		return c == null ? null : c.getTextContent().trim();
	}

	/**
	 * @return a new element pd:&lt;name&gt; of the document
	 */
	Element create(Document doc, String name) {
		return doc.createElementNS(URI, getPrefix() + ":" + name);
	}

	/**
	 * Appends pd:&lt;name&gt; with the text unless the text is empty.
	 *
	 * @return the appended element, or null
	 */
	Element appendText(Document doc, Element parent, String name, String text) {
		if (isBlank(text)) {
			return null;
		}
		Element c = create(doc, name);
		c.appendChild(doc.createTextNode(text));
		parent.appendChild(c);
		return c;
	}

	static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
