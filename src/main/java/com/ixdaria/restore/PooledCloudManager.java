package com.ixdaria.restore;

/**
 * A storage manager holding pooled connections, released after a failed transfer.
 */
public interface PooledCloudManager
{
	/**
	 * Called after a failed transfer to release the pooled connections.
	 */
	void releaseResources();
}
