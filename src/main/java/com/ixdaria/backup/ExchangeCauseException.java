package com.ixdaria.backup;

/**
 * Exception whose reported cause is a message or a Java Throwable.
 */
public class ExchangeCauseException extends ExchangeException {

	/**
	 * Used either with a message alone or with a Throwable whose message is appended.
	 */
	public ExchangeCauseException(String msg) {
		super(msg);
	}

	public ExchangeCauseException(String causeMsg, Throwable cause) {
		super(causeMsg, cause);
	}

}
