package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;

/**
 * Base class for message filters used by {@link MAPIExMessageBackupManager}.
 */
public abstract class MessageFilter
{

	/**
	 * Default constructor.
	 * 
	 * @param manager
	 *            Message backup manager instance that invokes this filter.
	 */
	public MessageFilter(MAPIExMessageBackupManager manager)
	{
		// The filter keeps the manager so subclasses can consult it when they decide on
		// acceptance.
		this.manager = manager;
	}

	/**
	 * Determines whether the filter accepts a subject.
	 * 
	 * @param subject
	 *            The subject to check.
	 * 
	 * @return <code>true</code> if the subject is to be accepted.
	 */
	public abstract boolean accepts(String subject);

	/**
	 * Message backup manager instance.
	 */
	protected MAPIExMessageBackupManager manager;
}
