package com.ixdaria.afc.util;

/**
 * A resource (iterator over a result set, open file) that must be closed after use.
 */
public interface CloseableResource
{
	void close();
}
