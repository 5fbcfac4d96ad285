/*
 * Carries only the fixed token NO_MOBILE_QUOTA as its message, with no detail.
 */
package com.ixdaria.obs.core.dbs;

public class NoMobileQuotaException extends DbsException
{
	public NoMobileQuotaException()
	{
		super("NO_MOBILE_QUOTA");
	}
}
