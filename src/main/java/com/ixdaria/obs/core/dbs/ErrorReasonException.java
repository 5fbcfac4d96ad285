/*
 * Exposes an error reason string, null by default, beside the default DbsException message.
 */
package com.ixdaria.obs.core.dbs;

public class ErrorReasonException extends DbsException {
	private String errorReason = null;
	
	public String getErrorReason() {
	    return errorReason ;
	  }
}
