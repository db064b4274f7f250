// Replacement for the maker's commons library class at.iaik.commons.xmlschema.AbstractXMLObject
// (not served by any registry): base of the XML-bound objects.
package at.iaik.commons.xmlschema;

import at.iaik.commons.data.Empty;

/**
 * Base of the XML-bound objects; their element name is the subclass's
 * {@link #getDefaultLocalName()}.
 */
public abstract class AbstractXMLObject implements XMLObject, Empty {

	/**
	 * @return the element name used when none is set
	 */
	public abstract String getDefaultLocalName();

	public String getLocalName() {
		return getDefaultLocalName();
	}
}
