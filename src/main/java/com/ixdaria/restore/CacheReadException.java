/*
 * Checked exception reporting a failed cache read, carrying only a message.
 */
package com.ixdaria.restore;

public class CacheReadException extends Exception {
	
	public CacheReadException(String msg) {
		super(msg);
	}
}
