/*
 * Checked exception reporting a cache found in an unexpected state, message only.
 */
package com.ixdaria.restore;

public class CacheStateException extends Exception {

	public CacheStateException(String msg) {
		super(msg);
	}
}
