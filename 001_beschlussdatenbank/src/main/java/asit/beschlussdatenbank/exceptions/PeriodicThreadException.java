package asit.beschlussdatenbank.exceptions;

/**
 * The Class PeriodicThreadException.
 */
public class PeriodicThreadException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Instantiates a new periodic thread exception.
	 */
	public PeriodicThreadException() {
		super();
	}

	/**
	 * Instantiates a new periodic thread exception with error message.
	 *
	 * @param message the exception message
	 */
	public PeriodicThreadException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new periodic thread exception with causing exception.
	 *
	 * @param e the caught exception
	 */
	public PeriodicThreadException(Exception e) {
		// The cause stays reachable through getCause().
		super(e);
	}
}
