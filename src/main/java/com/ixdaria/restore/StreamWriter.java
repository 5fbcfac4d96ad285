/*
 * Writes restored data strictly in order to a stream opened on the first write, and rejects any
 * write whose offset is not where the previous one ended. Special file types get the special-file
 * output. A source that can open sized streams supplies its own stream, and any other source gives
 * its plain output stream. execute closes the stream and commits the chunk.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.io.OutputStream;

public class StreamWriter extends SequentialWriterBase
{
	private OutputStream outputStream = null;
	private long expectedOffset = 0;

	public StreamWriter(RestoreHandler owner, RestoreSourceContext task)
	{
		super(owner, task);
	}

	@Override
	public boolean isReady()
	{
		return false;
	}

	@Override
	protected void doWrite(long offset, DataBuffer data)
	{

		try
		{
			// Example: after writes of 4096 and 100 bytes, the next offset must be 4196.
			if (offset != expectedOffset)
			{
				throw new Exception("Un-expected write offset (" + offset + ", " + expectedOffset + ")");
			}

			if (outputStream == null)
			{
				resetWriter();
				if (FileTypeChecker.isSpecialFile(context.getFileType()))
					outputStream = com.ixdaria.afc.io.SpecialFileOutput.open(context.source.getOutputFile().getAbsolutePath());
				else if (context.source instanceof ChunkStreamFactory)
					outputStream = ((ChunkStreamFactory) context.source).openOutputStream(context.getTotalSize());
				else
					outputStream = context.source.getOutputStream();

			}

			if (!AbstractRestoreFileSet.skipWrite)
			{
				outputStream.write(data.getBuffer(), data.getBase(), data.getSize());
			}
			// The expected offset advances even when writing is skipped, so ordering is still
			// checked.
			expectedOffset += data.getSize();

			super.doWrite(offset, data);
		} catch (Throwable e)
		{
			// The original exception leaves unchanged, including checked ones this method does not
			// declare.
			throw rethrow(e);
		}
	}

	@Override
	protected void execute() throws IOException
	{
		if (outputStream != null)
		{
			outputStream.close();
			outputStream = null;
			commitChunk();
		}
	}

	@Override
	public BackgroundTask createTask()
	{
		return null;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T
	{
		throw (T) e;
	}
}
