package com.ixdaria.restore;

import com.ixdaria.afc.util.ResourceListener;

/**
 * The resource listener of a restore's options.
 */
class MemoryAdapter implements ResourceListener
{
	private final RestoreOption option;

	/**
	 * Package-private: only the restore package creates it.
	 */
	MemoryAdapter(RestoreOption option)
	{
		this.option = option;
	}
}
