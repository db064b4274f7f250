// Replacement for the maker's commons library class at.iaik.commons.xmlschema.XMLObjectException
// (not served by any registry): failure while reading or writing an XMLObject.
package at.iaik.commons.xmlschema;

/**
 * Failure while reading or writing an {@link XMLObject}.
 */
public class XMLObjectException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLObjectException(String message) {
		super(message);
	}

	public XMLObjectException(Throwable cause) {
		super(cause);
	}
}
