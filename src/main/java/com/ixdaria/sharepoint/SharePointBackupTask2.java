/*
 * The BackupTask that SharePointBackupJob creates; its only change is isResumable, which always
 * answers false.
 */
package com.ixdaria.sharepoint;

import java.io.File;
import java.util.ArrayList;

public class SharePointBackupTask2 
extends BackupTask
{
	public SharePointBackupTask2(ProgressMonitor monitor, BackupJob job, ArrayList fileQueue, File tempFolder, String encoding)
	{
		super(monitor, job, fileQueue, tempFolder, encoding);
	}
	
	@Override
	protected boolean isResumable()
	{
		return false;
	}
}
