// Replacement for the maker's commons library interface at.iaik.commons.xmlschema.XMLObject (not
// served by any registry): an object that reads itself from and writes itself to a DOM element.
package at.iaik.commons.xmlschema;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An object bound to an XML element of a namespace.
 */
public interface XMLObject {

	/**
	 * Fills this object from the element.
	 *
	 * @return the filled object
	 */
	XMLObject parse(Element el) throws XMLObjectException;

	/**
	 * @return a new element of the document (not appended) holding this object
	 */
	Element toElement(Document doc) throws XMLObjectException;

	/**
	 * @return the local name of the element
	 */
	String getLocalName();

	/**
	 * @return the namespace prefix used for the element
	 */
	String getPrefix();

	/**
	 * @return the namespace URI of the element
	 */
	String getURI();
}
