/*
 * Exposes an error code string, null by default, beside the default DbsException message.
 */
package com.ixdaria.obs.core.dbs;

public class ErrorCodeException extends DbsException {
	private String errorCode = null;
    
	public String getErrorCode() {
		return errorCode;
	}
}
