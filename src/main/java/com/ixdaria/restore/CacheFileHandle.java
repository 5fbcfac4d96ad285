package com.ixdaria.restore;

import java.io.IOException;

/**
 *  CacheFileHandle
 *  This is for class that wraps a file.<br>
 *  It is intended to help implement caching system.<br><br>
 *  It has 3 operations, read(..), write(..), close() only.
 */
public abstract class CacheFileHandle {
	public abstract int read(long offset, byte buffer[], int startIndex, int length) throws IOException;
	public abstract void write(long offset, byte data[], int length) throws IOException;
	public abstract void close() throws IOException;
}
