/*
 * Checked exception reporting a failure while closing the cache, message only.
 */
package com.ixdaria.restore;

public class CacheCloseException extends Exception {

	public CacheCloseException(String msg) {
		super(msg);
	}
}
