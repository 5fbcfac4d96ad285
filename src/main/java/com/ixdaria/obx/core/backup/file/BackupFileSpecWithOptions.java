package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.FileFilter;
import com.ixdaria.backup.TaskStep;
import com.ixdaria.backup.TransferController;

/**
 * Extension of {@link BackupFileSpec} to define some specific transfer options
 * 
 */
public class BackupFileSpecWithOptions extends BackupFileSpec
{
	/**
	 * Adds no behaviour of its own; the subclass type alone marks a spec that carries specific
	 * transfer options.
	 */
	BackupFileSpecWithOptions( FileFilter filter, TaskStep action, TransferController callbacks)
	{
		super( filter, action, callbacks);
	}

}
