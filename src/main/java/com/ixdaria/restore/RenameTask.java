/*
 * Background task that waits, polling every half second, until the target file no longer exists
 * and then has its RenamingFileWriteJob rename the source; interruption or any error goes to the
 * controller's fail.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileOps;

import java.io.File;

class RenameTask extends InterruptibleTask
{
	final File target;
	final File source;
	final RenamingFileWriteJob owner;
	
	RenameTask(RenamingFileWriteJob owner, File target, File source)
	{
		super();
		
		this.owner = owner;
		this.target = target;
		this.source = source;
	}
	
	@Override
	public void run()
	{
		try
		{
			while (FileOps.exists(target))
			{
				if (interrupted)
				{
					throw new FileRestoreException(Messages.bundle.getMessage("USER_INTERRUPTED"));
				}
				
				owner.controller.log("Wait to rename file from '" + source.getPath() + "' to '" + target.getPath() + "'");
				
				//	waiting for 1/2 sec
				Thread.sleep(500);
			}
			
			owner.rename(source);

		}
		catch (Throwable t)
		{
			owner.controller.fail(t);
		}
	}
}
