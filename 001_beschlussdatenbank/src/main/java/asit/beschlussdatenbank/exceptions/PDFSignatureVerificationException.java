package asit.beschlussdatenbank.exceptions;

/**
 * The Class PDFSignatureVerificationException.
 */
public class PDFSignatureVerificationException extends Exception {

	/**
	 * Error codes read back through getErrorCode(); they run 1 to 5, and 0 means no code was
	 * given.
	 */
	public static final int	ERROR_MANIFEST			= 1;
	public static final int ERROR_SIGNATURE			= 2;
	public static final int ERROR_CERTIFICATE		= 3;
	public static final int ERROR_GENERAL			= 4;
	public static final int ERROR_WRONG_CARD		= 5;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays 0 for every constructor that takes no error code.
	 */
	private int error = 0;

	/**
	 * Instantiates a new PDF signature verification exception.
	 */
	public PDFSignatureVerificationException() {
		super();
	}

	/**
	 * Instantiates a new PDF signature verification exception with error code.
	 *
	 * @param e the caught exception
	 * @param error the error code
	 */
	public PDFSignatureVerificationException(Exception e, int error) {
		// The exception passed in becomes the cause, and its text the message.
		super(e);
		this.error = error;
	}

        /**
	 * Instantiates a new PDF signature verification exception with error message and causing exception.
	 *
         * @param msg the error message
	 * @param e the caught exception
	 */
	public PDFSignatureVerificationException(String msg, Exception e) {
		super(msg,e);
	}

	/**
	 * Instantiates a new PDF signature verification exception with error message.
	 *
	 * @param msg the error message
	 */
	public PDFSignatureVerificationException(String msg) {
		super(msg);
	}

	/**
	 * Instantiates a new PDF signature verification exception with error message and error code.
	 *
	 * @param msg the error message
         * @param error the error code
	 */
	public PDFSignatureVerificationException(String msg, int error) {
		super(msg);
		// Callers that branch on the kind of failure should use this constructor or the one taking
		// a code.
		this.error = error;
	}

	/**
	 * Returns the error code.
	 *
	 * @return the error code
	 */
	public int getErrorCode() {
		// Returns 0 when the exception was built without a code.
		return error;
	}
}
