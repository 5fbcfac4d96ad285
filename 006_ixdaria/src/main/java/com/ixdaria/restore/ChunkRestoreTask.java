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
		
		// The tracker is reset so that progress starts fresh for this file.
		context.progress.tracker.reset();
	}

	@Override
	public File getOutputFile()
	{
		return null;
	}

	@Override
	protected void updateProgress(int tid, int val)
	{
		context.progress.setProgress(val, tid);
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
