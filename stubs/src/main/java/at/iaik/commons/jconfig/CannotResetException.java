// Replacement for the maker's commons library class at.iaik.commons.jconfig.CannotResetException
// (not served by any registry): an object could not be reset.
package at.iaik.commons.jconfig;

/**
 * Thrown when an object cannot be reset, e.g. after a configuration reload failed.
 */
public class CannotResetException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause
	 *            the reason the reset failed
	 */
	public CannotResetException(Throwable cause) {
		super(cause);
	}
}
