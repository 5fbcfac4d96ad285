package com.ixdaria.backup;

/**
 * Exception whose reported cause is a string.
 */
public class ExchangeStringException extends ExchangeException {

	/**
	 * Just passes the message to ExchangeException.
	 */
	public ExchangeStringException(String causeMsg) {
		super(causeMsg);
	}

}
