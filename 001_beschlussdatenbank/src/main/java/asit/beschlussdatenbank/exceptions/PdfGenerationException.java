package asit.beschlussdatenbank.exceptions;

/**
 * The Class PdfGenerationException.
 */
public class PdfGenerationException extends Exception {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new pdf generation exception.
	 */
	public PdfGenerationException() {
		super();
	}

	/**
	 * Instantiates a new pdf generation exception with error message.
	 *
	 * @param msg the error message
	 */
	public PdfGenerationException(String msg) {
		super(msg);
	}

	/**
	 * Instantiates a new pdf generation exception with causing exception.
	 *
	 * @param e the caught exception
	 */
	public PdfGenerationException(Exception e) {
		// Wraps the caught exception as cause so the original failure stays in the stack trace.
		super(e);
	}

}
