package com.ixdaria.outlook;

/**
 * EWS access through the tenant app's account, acting for each mailbox's owner.
 */
public class ImpersonationAccessor extends MailboxAccessor
{
	public ImpersonationAccessor(Object owner, CloudConfig settings)
	{
		super(owner, settings);
	}

	/**
	 * Always true, unlike the base accessor.
	 */
	public boolean isImpersonation()
	{
		return true;
	}
}
