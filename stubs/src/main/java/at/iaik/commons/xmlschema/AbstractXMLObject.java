// Replacement for the maker's commons library class at.iaik.commons.xmlschema.AbstractXMLObject
// (not served by any registry): base of the XML-bound objects, holding their element name.
package at.iaik.commons.xmlschema;

import at.iaik.commons.data.Empty;

/**
 * Base of the XML-bound objects. The element name is the one set with {@link #setLocalName},
 * else the subclass's {@link #getDefaultLocalName()}.
 */
public abstract class AbstractXMLObject implements XMLObject, Empty {

	private String localName;

	/**
	 * @return the element name used when none is set
	 */
	public abstract String getDefaultLocalName();

	public String getLocalName() {
		return localName != null ? localName : getDefaultLocalName();
	}

	/**
	 * @param localName
	 *            the element name to use instead of the default one; null restores the default
	 */
	public void setLocalName(String localName) {
		this.localName = localName;
	}
}
