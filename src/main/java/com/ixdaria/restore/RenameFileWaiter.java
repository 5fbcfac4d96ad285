/*
 * Polls in the background every 500 ms until the target file no longer exists, then asks the
 * owning task to do the rename. Cancelling aborts the wait, and every failure is logged through
 * the owning task's handler instead of being rethrown.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;

import java.io.File;

class RenameFileWaiter extends BackgroundTask
{
	final File targetFile;

	final File sourceFile;

	final RenameFileTask owner;

	RenameFileWaiter(RenameFileTask w,
					 File t,
					 File s)
	{
		super();
		
		owner = w;
		
		targetFile = t;
		
		sourceFile = s;
	}

	@Override
	public void run()
	{
		try
		{
			while (FileUtil.exists(targetFile))
			{
				if (cancelled)
				{
					throw new AbortException(MessageBundle.INSTANCE.getMessage("USER_INTERRUPTED")); 
				}
				
				owner.owner.logDebug("Wait to rename file from '" + sourceFile.getPath() + "' to '" + targetFile.getPath() + "'");
				
				Thread.sleep(500);
			}
			
			owner.verifyCrc(sourceFile);
		}
		catch (Throwable t)
		{
			owner.owner.logError(t);
		}
	}
}
