package asit.moa.client.exception;

/**
 * Thrown when a MOA request cannot be built, sent or its response not be read.
 * 
 */
public class ClientException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            the error message
	 */
	public ClientException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 *            the cause
	 */
	public ClientException(Throwable cause) {
		super(cause);
	}
}
