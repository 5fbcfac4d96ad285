/*
 * Tagged error whose message is the fixed StartsWithDot tag, followed by the caller's detail when
 * one is given.
 */
package com.ixdaria.obs.core.dbs;

public class StartsWithDotException extends DbsException {

	public StartsWithDotException() {
		super("[DbsException.StartsWithDot] ");
	}
	
	public StartsWithDotException(String errorDetails) {
		super("[DbsException.StartsWithDot] " + errorDetails);
	}
}
