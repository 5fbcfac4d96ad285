package com.ixdaria.codes;

/**
 * Three related settings: head, body and tail.
 */
public interface TripleValue {
	/**
	 * The three parts are separate strings, each read on its own.
	 */
	public String getHead();

	public String getBody();

	public String getTail();
}
