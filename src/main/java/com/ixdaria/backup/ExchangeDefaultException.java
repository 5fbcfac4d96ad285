package com.ixdaria.backup;

/**
 * Exchange exception that defaults to an empty message.
 */
public class ExchangeDefaultException extends ExchangeException {

	/**
	 * Uses an empty message instead of the base class's default text.
	 */
	public ExchangeDefaultException() {
		this("");
	}

	public ExchangeDefaultException(String errMsg) {
		super(errMsg);
	}

}
