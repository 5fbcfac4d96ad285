package com.ixdaria.afc.util;

/**
 * Holds resources that dispose frees.
 */
public interface Disposable
{
	void dispose();
}
