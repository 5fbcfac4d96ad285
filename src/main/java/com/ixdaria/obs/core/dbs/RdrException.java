/*
 * Fixed-message error for using the redirector while Active Directory authentication is on.
 */
package com.ixdaria.obs.core.dbs;

public class RdrException extends DbsException {

	public RdrException() {
		super("[DbsException.RdrExpt] Redirector (RDR) cannot be used when Windows Active Directory (AD) Authentication is enabled");
	}
}
