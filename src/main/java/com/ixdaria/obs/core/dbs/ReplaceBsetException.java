/*
 * Carries only the fixed token REPLACE_BSET as its message.
 */
package com.ixdaria.obs.core.dbs;

public class ReplaceBsetException extends DbsException
{
	public ReplaceBsetException() {
		super("REPLACE_BSET");
	}
}
