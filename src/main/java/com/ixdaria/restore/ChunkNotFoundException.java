/*
 * Checked exception reporting that a requested chunk was not found, message only.
 */
package com.ixdaria.restore;

public class ChunkNotFoundException extends Exception {
	
	public ChunkNotFoundException (String msg) {
		super(msg);
	}
}
