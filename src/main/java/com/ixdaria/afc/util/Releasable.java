package com.ixdaria.afc.util;

/**
 * A resource that hands back what it holds (statements, result sets, handles) on close.
 */
public interface Releasable
{
	/**
	 * Hands back everything the resource holds, not just one part of it.
	 */
	void close();
}
