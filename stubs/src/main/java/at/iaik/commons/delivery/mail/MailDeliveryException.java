// Replacement for the maker's commons library class
// at.iaik.commons.delivery.mail.MailDeliveryException (not served by any registry).
package at.iaik.commons.delivery.mail;

/**
 * A mail could not be built or sent.
 */
public class MailDeliveryException extends Exception {

	private static final long serialVersionUID = 1L;

	public MailDeliveryException(String message) {
		super(message);
	}

	public MailDeliveryException(Throwable cause) {
		super(cause);
	}

	public MailDeliveryException(String message, Throwable cause) {
		super(message, cause);
	}
}
