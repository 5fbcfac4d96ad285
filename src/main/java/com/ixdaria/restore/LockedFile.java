/*
 * Opens a file for read/write, creating it if absent, and holds an exclusive lock on it until
 * releaseLock.
 */
package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

class LockedFile extends RandomAccessFile
{
	protected FileLock fileLock;

	public LockedFile(File file) throws IOException
	{
		super(file, "rw");
		// Blocks until the lock can be taken.
		fileLock = getChannel().lock();
	}

	public void releaseLock()
	{
		if (fileLock == null)
			return;

		// Any error from release is swallowed, and the file stays open.
		try {
			fileLock.release();
		} catch (Throwable ex) {
		}
	}
}
