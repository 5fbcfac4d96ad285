package com.ixdaria.afc.util;

import java.io.IOException;

/**
 * Stand-in for the native (Windows API) file access of the platform library: files addressed by
 * a numeric handle. Here NativeUtil serves it from java.io.RandomAccessFile.
 */
public interface NativeFileAccess
{
	long open(String path, int desiredAccess, int flagsAndAttributes) throws IOException;

	/**
	 * Opens the file and sets its length to preAllocSize.
	 */
	long open(String path, int desiredAccess, int cacheStrategy, int flagsAndAttributes, long preAllocSize) throws IOException;

	void seek(long handle, long pos) throws IOException;

	long getFilePosition(long handle) throws IOException;

	void write(long handle, byte[] b, int off, int len) throws IOException;

	void closeFile(long handle) throws IOException;
}
