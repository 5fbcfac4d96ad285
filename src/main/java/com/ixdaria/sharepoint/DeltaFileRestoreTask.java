/*
 * Restores one delta file version: the parent task's stream wrapping runs first, then a delta
 * layer bound to the target file's path and the restore set's version is put on top.
 */
package com.ixdaria.sharepoint;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class DeltaFileRestoreTask 
extends RestoreTask
{   
	final DeltaFileRestorer owner;
	
	DeltaFileRestoreTask(DeltaFileRestorer owner, ProgressMonitor job, FileEntry backup, RestoreContext context, File destFile, File destDir, String message, boolean bSkipNewer)
	{
		super(job, backup, context, destFile, destDir, message, bSkipNewer);
		
		this.owner = owner;
	}	
	
	@Override
	protected InputStream wrapStream(InputStream gvfIS, String sEncryptKey, String encryptAlgo) throws IOException, InterruptedException
	{
		// Base wrapping comes first so the delta layer reads what the parent task produces.
		gvfIS = super.wrapStream(gvfIS, sEncryptKey, encryptAlgo);
		
		return DeltaStreamUtil.wrap(gvfIS,  targetFile.getPath(), restoreSet.getVersion());		
	}	
}
