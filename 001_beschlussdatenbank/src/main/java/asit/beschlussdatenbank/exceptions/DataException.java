package asit.beschlussdatenbank.exceptions;

/**
 * The Class DataException is used to represent the exception 
 * if data is not correct.
 */
public class DataException extends Exception {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new data exception.
	 */
	public DataException() {
		// No message and no cause; getMessage() returns null.
		super();
	}
	
	/**
	 * Instantiates a new data exception with error message.
	 *
	 * @param msg the error message
	 */
	public DataException(String msg) {
		super(msg);
	}
	
	/**
	 * Instantiates a new data exception with exception as causing exception.
	 *
	 * @param e the exception
	 */
	public DataException(Exception e) {
		// Wraps the given exception as cause, so getCause() returns it and the message is the
		// cause's toString().
		super(e);
	}
}
