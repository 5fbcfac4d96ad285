package com.ixdaria.afc.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the platform library's native helpers: getFileAccess hands out a NativeFileAccess
 * whose handles are java.io.RandomAccessFile objects.
 */
public class NativeUtil
{
	private static final NativeFileAccess ACCESS = new NativeFileAccess()
	{
		private final Map files = new ConcurrentHashMap();

		private final AtomicLong next = new AtomicLong(0);

		public long open(String path, int desiredAccess, int flagsAndAttributes) throws IOException
		{
			long h = next.incrementAndGet();
			files.put(h, new RandomAccessFile(path, "rw"));
			return h;
		}

		public long open(String path, int desiredAccess, int cacheStrategy, int flagsAndAttributes, long preAllocSize) throws IOException
		{
			long h = open(path, desiredAccess, flagsAndAttributes);
			file(h).setLength(preAllocSize);
			return h;
		}

		private RandomAccessFile file(long h) throws IOException
		{
			RandomAccessFile f = (RandomAccessFile)files.get(h);

			if (f == null)
			{
				throw new IOException("Invalid file handle " + h);
			}

			return f;
		}

		public void seek(long h, long pos) throws IOException
		{
			file(h).seek(pos);
		}

		public long getFilePosition(long h) throws IOException
		{
			return file(h).getFilePointer();
		}

		public void write(long h, byte[] b, int off, int len) throws IOException
		{
			file(h).write(b, off, len);
		}

		public void closeFile(long h) throws IOException
		{
			RandomAccessFile f = (RandomAccessFile)files.remove(h);

			if (f != null)
			{
				f.close();
			}
		}
	};

	public static NativeFileAccess getFileAccess()
	{
		return ACCESS;
	}
}
