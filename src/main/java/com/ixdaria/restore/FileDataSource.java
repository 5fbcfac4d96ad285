/*
 * Reads the chunks of one backed-up file through a single forward-only decrypted stream.
 * openIterator lists the file's chunks, and openStream opens and decrypts the source once, then
 * skips ahead to each requested position, so a request must never be behind the stream's current
 * position. A pooled 4 MiB buffer is scratch space for skipping and, in dummy mode, the data
 * returned.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.BufferPool;
import com.ixdaria.afc.io.PositionInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class FileDataSource extends StreamDataSource
{
	private FileEntry sourceInfo;
	private PositionInputStream fileStream;
	private byte[] buffer;
	private QueryChunkBlockInfoV2Statement fileList;
	private boolean dummyMode;

	public FileDataSource(BackupSetInfo connection,
						  KeyRequestHandler keyRequest,
						  FileEntry sourceInfo,
						  QueryChunkBlockInfoV2Statement fileList,
						  CacheLogger log,
						  boolean dummyMode)
	{
		super(connection, keyRequest, log);
		this.sourceInfo = sourceInfo;
		this.fileList = fileList;
		this.dummyMode = dummyMode;
		this.buffer = BufferPool.INSTANCE.allocate(0x400000);
	}

	@Override
	public Iterator openIterator() throws DatabaseException
	{
		FileRequest request = new FileRequest(sourceInfo.getFileId(), sourceInfo.getParentPath());
		return connection.queryChunks(fileList, request);
	}

	@Override
	protected InputStream openStream(ChunkOwner request, String key, boolean encounteredIncorrectKey)
			throws CacheFailureException, IOException, InterruptedException
	{
		if (dummyMode)
		{
			log.logObject("Dummy v2 source '" + sourceInfo.getFullPath() + "' is created", new LogPrefix(this, "V2FileSource", "getStream"));
			return new ByteArrayInputStream(buffer, 0, request.getLength());
		}
		// After a wrong-key failure the open stream was decrypted with the old key, so it is
		// closed and reopened with the new one.
		if (encounteredIncorrectKey && fileStream != null)
		{
			fileStream.close();
			fileStream = null;
		}
		if (fileStream == null)
		{
			InputStream in = connection.openSource(sourceInfo.getFileName(), sourceInfo.getFullPath(), sourceInfo.getSize(), sourceInfo.getModifiedTime());
			InputStream decrypt;
			try
			{
				decrypt = wrapStream(in, request.getStreamOffset(), key);
			}
			catch (Throwable e)
			{
				// Closes the raw stream if decryption setup fails, so it is not left open.
				in.close();
				throw e;
			}
			fileStream = new PositionInputStream(decrypt);
		}
		long offset = request.getPosition();
		long pos = fileStream.getPosition();
		// The stream only moves forward; a position behind the current one cannot be served.
		if (pos > offset)
		{
			throw new CacheFailureException("Invalid read position '" + offset + "' (" + pos + ")");
		}
		if (pos < offset)
		{
			long len = offset - pos;
			// Skips by reading into the buffer at most 4 MiB at a time; e.g. stream at 1000 and
			// request at 5000 reads 4000 bytes in one pass.
			int readLen = 0x400000;
			while (len > 0)
			{
				if (len < 0x400000)
				{
					readLen = (int) len;
				}
				int actual = fileStream.read(buffer, 0, readLen);
				if (actual < 0)
				{
					throw new CacheFailureException("End of file");
				}
				len -= actual;
			}
		}
		return fileStream;
	}

	public void release() throws IOException
	{
		synchronized (this)
		{
			if (fileStream != null)
			{
				fileStream.close();
				fileStream = null;
			}
		}
		if (buffer != null)
		{
			BufferPool.INSTANCE.release(buffer);
			buffer = null;
		}
	}
}
