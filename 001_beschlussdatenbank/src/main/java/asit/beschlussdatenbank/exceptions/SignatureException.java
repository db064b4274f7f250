/*
 * Checked exception for signature failures, built with a message, a cause, or neither.
 */
package asit.beschlussdatenbank.exceptions;

/**
 * The Class SignatureException.
 */
public class SignatureException extends Exception {

	
	private static final long serialVersionUID = 1L;

	public SignatureException() {
		super();
	}

	public SignatureException(String msg) {
		super(msg);
	}

	public SignatureException(Exception e) {
		super(e);
	}
}
