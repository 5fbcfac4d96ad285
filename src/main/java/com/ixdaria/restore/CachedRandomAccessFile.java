package com.ixdaria.restore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Shares one RandomAccessFile between threads; every seek and its read or write run under one
 * lock, so the position cannot change in between.
 */
public class CachedRandomAccessFile extends CachedResource
{
	private final Object lock = new Object();

	private RandomAccessFile file;
	
	CachedRandomAccessFile(String path, boolean readOnly)
	throws FileNotFoundException
	{
		this.file = new RandomAccessFile(path, (readOnly) ? "r" : "rw");
	}
	
	protected void close()
	throws IOException
	{
		synchronized (lock)
		{
			file.close();
		}
	}

	/**
	 * Read data from this file instance.
	 * 
	 * @param buffer		byte buffer to contain data read from the file
	 * @param offset		offset in byte buffer to start write data
	 * @param length		maximum length to read from the file
	 * @param position		position of data to be read from the file
	 * @param appCounter	counter receiving the number of bytes read, may be null
	 * @return				number of bytes read, -1 if reaching end of file
	 * @throws IOException
	 */
	public int readAt(byte[] buffer, int offset, int length, long position, ReadProgress appCounter)
	throws IOException
	{
		synchronized (lock)
		{
			file.seek(position);
			int read = file.read(buffer, offset, length);
			
			if (read > 0 && appCounter != null)
			{
				appCounter.addBytesRead(read);
			}
			return read;
		}
	}

	/**
	 * Writes at an absolute position; the seek and write are done under the lock.
	 */
	public void writeAt(byte[] buffer, int offset, int length, long position)
	throws IOException
	{
		synchronized (lock)
		{
			file.seek(position);
			file.write(buffer, offset, length);
		}
	}
}
