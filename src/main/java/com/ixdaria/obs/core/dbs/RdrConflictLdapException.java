/*
 * Fixed-message error for enabling Active Directory authentication and the redirector together.
 */
package com.ixdaria.obs.core.dbs;

public class RdrConflictLdapException extends DbsException {

	public RdrConflictLdapException() {
		super("[DbsException.RdrConflictLdapExpt] Cannot enable both Windows Active Directory (AD) Authentication and Redirector (RDR)");
	}
}
