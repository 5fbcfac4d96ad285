/*
 * Tagged error whose message is the fixed TrailingWhiteSpace tag, followed by the caller's detail
 * when one is given.
 */
package com.ixdaria.obs.core.dbs;

public class TrailingWhiteSpaceException extends DbsException {

	public TrailingWhiteSpaceException() {
		super("[DbsException.TrailingWhiteSpace] ");
	}
	
	public TrailingWhiteSpaceException(String errorDetails) {
		super("[DbsException.TrailingWhiteSpace] " + errorDetails);
	}
}
