/*
 * Exchange errors carried as MapiException message strings.
 */
package com.ixdaria.backup;

/**
 * Base class exception for Exchange errors.
 */
public class ExchangeException extends MapiException {

	public ExchangeException() {
		super("Unspecified Exchange exception");
	}

	public ExchangeException(String msg) {
		super(msg);
	}

	public ExchangeException(String causeMsg, Throwable cause) {
		// Cause text is appended to the message, not chained; a null cause raises
		// NullPointerException.
		super(causeMsg + " " + cause.getMessage());
	}

}
