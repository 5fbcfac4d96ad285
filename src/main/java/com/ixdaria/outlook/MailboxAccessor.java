package com.ixdaria.outlook;

import com.ixdaria.exchange.AccessInfo;

import java.util.Arrays;

/**
 * How a manager reaches a mailbox over EWS: with the settings' account (name and password), acting
 * for the mailbox's owner (impersonation) or opening it as a delegate.
 */
public abstract class MailboxAccessor
{
	protected final Object owner;
	protected final CloudConfig settings;

	protected MailboxAccessor(Object owner, CloudConfig settings)
	{
		this.owner = owner;
		this.settings = settings;
	}

	/** The account that signs in to EWS. */
	public AccessInfo getAccessInfo()
	{
		// Without object types in the settings only mail is asked for; the remaining arguments are
		// left null or false.
		return new AccessInfo(settings.getUsername(), settings.getPassword(), null, settings.getObjectTypes() != null ? settings.getObjectTypes() : Arrays.asList("Mail"),
				null, null, false, false);
	}

	/** The account acts for the mailbox's owner (rather than opening it as a delegate). */
	public abstract boolean isImpersonation();
}
