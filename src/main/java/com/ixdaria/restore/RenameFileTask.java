/*
 * Finishes a restore item by moving a spooled temp file onto the source's output path. When the
 * reader is built, an allowed target gets a background waiter that polls until the target path is
 * free; otherwise the rename runs at once on the calling thread. The rename only happens when the
 * base writer reports committed, and a failed rename is rethrown unchecked to whoever called
 * verifyCrc.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;

import java.io.File;

public class RenameFileTask extends IndirectFileWriter
{
	public RenameFileTask(RestoreHandler h, RestoreSourceContext ctx)
	{
		super(h, ctx);
	}

	@Override
	public boolean isCommitted()
	{
		return true;
	}

	@Override
	public File getOutputFile()
	{
		File f = context.source.getOutputFile();
		
		// Reports the folder that holds the output, or null when the source has no output file.
		return f == null ? null : f.getParentFile();
	}

	@Override
	protected BackgroundTask buildReader(File tempFile)
	{
		File dst = context.source.getOutputFile();
		
		owner.logDebug("File is ready to rename from '" + tempFile.getPath() + "' to '" + dst.getPath() + "'");
		
		// A target that is not allowed skips the waiter and returns no reader.
		if (owner.isFileAllowed(dst))
		{
			return new RenameFileWaiter(this, dst, tempFile);
		}
		else
		{
			verifyCrc(tempFile);
			
			return null;
		}
	}

	final void verifyCrc(File tempFile)
	{
		try
		{
			// Uses the base class check, because this class's own isCommitted always returns true.
			if (super.isCommitted())
			{
				resetWriter();
				
				File f = context.source.getOutputFile();
				
				if (FileUtil.rename(tempFile, f))
				{
					commitChunk();
				}
				else
				{
					throw new Exception("Fail to rename file to '" + f.getAbsolutePath() + "'"); 
				}
			}
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		// The unchecked cast lets a checked throwable escape; the return type only lets callers
		// write throw rethrow(t).
		throw (T)t;
	}
}
