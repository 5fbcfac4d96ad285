package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.Messages;

/**
 * This class denotes one exception situation when one dll failed to load
 * 
 */
public class DllLoadException extends BackupException
{
	/**
	 * Create the exception with id for the problem dll
	 * 
	 * @param jobContext context used to look up the message
	 * @param dllId specify the dll which is failed to load
	 * @see BackupException
	 */
	public DllLoadException( JobContext jobContext, String dllId)
	{
		super( Messages.instance.getMessage( "UNABLE_LOAD_DLL", jobContext.getName(), new Object[]{dllId}));
	}
}
