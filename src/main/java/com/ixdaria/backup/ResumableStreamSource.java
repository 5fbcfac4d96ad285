/*
 * Base for sources that ResumableInputStream can reopen. Subclasses supply openStream and
 * isResumable, and name appears in the retry log messages.
 */
package com.ixdaria.backup;

import java.io.IOException;
import java.io.InputStream;

public abstract class ResumableStreamSource
{
	protected String name;
	
	protected ResumableStreamSource(String name)
	{
		super();
		this.name = name;
	}
		
	protected abstract InputStream openStream(long position)
		throws InvalidParameterExpt, StorageException;
	
	// Opens the stream from the start and reads forward to the given position
	protected InputStream openAt(long position)
		throws StorageException, IOException
	{
		// openStream is always called with 0, and the offset is reached by reading and discarding
		// chunks of up to 64 KiB; position 100000 reads 65536 bytes, then 34464.
		InputStream stream = openStream(0);
		if (position > 0) {
			byte[] buf = new byte[64 * 1024];
			int nRead;
			long byteRemain = position;
			while (byteRemain > 0) {
				nRead = stream.read(buf, 0, (int)Math.min(byteRemain, buf.length));
				// End of stream before the offset fails and reports how far the read got.
				if (nRead < 0) {
					throw new IOException("Fail to seek stream to target offset " + position +
												", current pos=" + (position - byteRemain));
				}
				// A zero-byte read leaves byteRemain unchanged, and the loop reads again.
				byteRemain -= nRead;
			}
		}
		return stream;
	}
	
	protected abstract boolean isResumable();
}
