// Replacement for the maker's commons library class
// at.iaik.commons.jconfig.JConfigDefaultConfigurationException (not served by any registry):
// a configuration could not be found, read or validated.
package at.iaik.commons.jconfig;

/**
 * Thrown when a configuration cannot be found, read or validated.
 */
public class JConfigDefaultConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            what went wrong
	 */
	public JConfigDefaultConfigurationException(String message) {
		super(message);
	}

	/**
	 * @param message
	 *            what went wrong
	 * @param cause
	 *            the underlying failure
	 */
	public JConfigDefaultConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
