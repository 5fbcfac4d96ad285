/*
 * Write job that restores by copying a staged file through a FileCopyTask; it has no output file
 * of its own and reports progress from the size of each written block.
 */
package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;

public class FileWriteJob extends AbstractFileWriteJob
{
	private long written = 0;
	
	public FileWriteJob(RestoreController controller, RestoreItemWrapper item)
	{
		super(controller, item);
	}
	
	@Override
	public File getOutputFile()
	{
		return null;
	}

	@Override
	protected void onBlockWritten(long length, WriteBlock jobControl) throws IOException
	{
		super.onBlockWritten(length, jobControl);

		written += jobControl.getSize();
		
		reportProgress(written, totalSize);
	}
	
	@Override
	public void setProgress(long alreadyRestored, long all)
	{
		written = alreadyRestored;
		
		// Keeps the already-restored count here and gives the superclass zero progress with twice
		// the total.
		super.setProgress(0, all + all);
	}

	protected FileCopyTask createCopyTask(File file)
	{
		return new FileCopyTask(this);
	}
	
	@Override
	protected InterruptibleTask createTask(File file)
	{
		return createCopyTask(file);
	}
}
