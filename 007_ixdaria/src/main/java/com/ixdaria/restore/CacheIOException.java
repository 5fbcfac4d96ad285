/*
 * Reports a cache I/O failure as an IOException that carries only a message string.
 */
package com.ixdaria.restore;

import java.io.IOException;

public class CacheIOException extends IOException {

	public CacheIOException(String msg) {
		super(msg);
	}
}
