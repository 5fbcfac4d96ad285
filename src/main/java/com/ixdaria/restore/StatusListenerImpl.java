package com.ixdaria.restore;

/**
 * The status listener of a restore's options.
 */
class StatusListenerImpl implements StatusListener
{
	/**
	 * The options whose status this listener receives.
	 */
	private final RestoreOption option;

	StatusListenerImpl(RestoreOption option)
	{
		this.option = option;
	}
}
