package org.ixrevio.OMAPI.Exceptions;

/**
 * A failed OMAPI request or connection; the message says why.
 */
public class OmapiException extends Exception {

	private static final long serialVersionUID = 1L;

	public OmapiException(String message) {
		super(message);
	}
}
