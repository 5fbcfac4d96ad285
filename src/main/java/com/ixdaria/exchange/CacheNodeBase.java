/*
 * A concrete AbstractCacheNode that adds nothing; its constructor is protected.
 */
package com.ixdaria.exchange;

public class CacheNodeBase extends AbstractCacheNode
{

	protected CacheNodeBase()
	{
		super();
	}
}
