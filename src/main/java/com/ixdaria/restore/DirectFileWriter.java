/*
 * Writes restored data in place into the final output file by seeking to each write's offset; the
 * chunk is committed when execute finishes the handle, and no background task is built.
 */
package com.ixdaria.restore;

import java.io.IOException;

public class DirectFileWriter extends DirectWriterBase
{
	private RestoreFileHandle writer = null;

	public DirectFileWriter(RestoreHandler owner, RestoreSourceContext task)
	{
		super(owner, task);
	}

	@Override
	public boolean isReady()
	{
		return true;
	}

	@Override
	protected void doWrite(long offset, DataBuffer data) throws IOException
	{
		// The output handle is opened lazily on the first write, after the base writer state is
		// reset, and sized to the task's total size.
		if (writer == null)
		{
			resetWriter();
			writer = new RestoreFileHandle(context.source.getOutputFile(), context.getTotalSize());
		}

		writer.seek(offset);
		// With the static skip switch set, the seek still happens and the base class still records
		// the write, but no bytes reach the file.
		if (!AbstractRestoreFileSet.skipWrite)
		{
			writer.write(data.getBuffer(), data.getBase(), data.getSize());
		}

		super.doWrite(offset, data);
	}

	@Override
	protected void execute() throws IOException
	{
		if (writer != null)
		{
			writer.finish();
			writer = null;

			// A commit follows only when a handle was open, so execute before any write commits
			// nothing.
			commitChunk();
		}
	}

	@Override
	public BackgroundTask createTask()
	{
		return null;
	}

}
