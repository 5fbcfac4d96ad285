package com.ixdaria.restore;

/**
 * The listener a restore's options add to the restore set's registry.
 */
class ListenerImpl implements Listener
{
	private final RestoreOption option;

	ListenerImpl(RestoreOption option)
	{
		this.option = option;
	}
}
