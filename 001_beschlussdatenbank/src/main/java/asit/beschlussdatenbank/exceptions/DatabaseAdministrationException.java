package asit.beschlussdatenbank.exceptions;

/**
 * The Class DatabaseAdministrationException.
 */
public class DatabaseAdministrationException extends Exception {

	/**
	 * Fixed serial version; change it only when the serialized form of this exception changes on
	 * purpose.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new database administration exception.
	 */
	public DatabaseAdministrationException() {
		super();
	}

	/**
	 * Instantiates a new database administration exception with error message.
	 *
	 * @param msg the exception message
	 */
	public DatabaseAdministrationException(String msg) {
		super(msg);
	}

	/**
	 * Instantiates a new database administration exception with causing exception.
	 *
	 * @param e the caught exception
	 */
	public DatabaseAdministrationException(Exception e) {
		// Keeps the caught exception as cause so its stack trace appears in logs.
		super(e);
	}
}
