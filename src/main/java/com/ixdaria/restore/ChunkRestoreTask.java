package com.ixdaria.restore;

import java.io.File;

/**
 * Writes the chunks through a FileStreamWriter and reports progress per task id.
 */
public class ChunkRestoreTask extends IndirectFileWriter
{
	public ChunkRestoreTask(RestoreHandler h, RestoreSourceContext ctx)
	{
		super(h, ctx);
		
		// Progress starts fresh for this file.
		context.progress.setStarted(true);
	}

	@Override
	public File getOutputFile()
	{
		return null;
	}

	@Override
	protected void updateProgress(int tid, int val)
	{
		context.progress.addBytesWritten(val, 0);
	}
	
	/**
	 * The spooled file starts going to its target.
	 */
	void beginWrite()
	{
		context.progress.setStarted(true);
	}

	/**
	 * The spooled file went to its target: the item is done.
	 */
	void endWrite()
	{
		finishWrite();
	}

	protected FileStreamWriter verifyCrc(File tempFile)
	{
		return new FileStreamWriter(this);
	}

	@Override
	protected BackgroundTask buildReader(File tempFile)
	{
		return verifyCrc(tempFile);
	}
}
