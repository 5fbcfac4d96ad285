/*
 * Checked exception reporting a failure while setting up the cache, message only.
 */
package com.ixdaria.restore;

public class CacheInitException extends Exception {

	public CacheInitException(String msg) {
		super(msg);
	}
}
