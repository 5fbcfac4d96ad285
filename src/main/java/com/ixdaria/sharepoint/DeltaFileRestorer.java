/*
 * Restores a list of backed-up file versions into per-version files that the restore context
 * names, handing each one that still needs work to the job's task pool as a delta restore task.
 * Entries are sorted by version and then checked in turn: an interrupt aborts the run, a running
 * group restore task that lists the same destination takes the file over, and an existing file of
 * the recorded size is left alone. Skipped entries still count toward progress. The call returns
 * once tasks are submitted, not when they finish.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeltaFileRestorer 
implements FileListRestorer
{
	private ProgressMonitor job;
	private RestoreContext context;
	/**
	 * Sorted in place by restoreFiles, so the caller's list order changes.
	 */
	private ArrayList backups;
	/**
	 * Holds every task that restoreFiles submits.
	 */
	private ArrayList tasks  			= new ArrayList();
	
	public DeltaFileRestorer(ProgressMonitor job, RestoreContext context, ArrayList backups) 
	{
		this.job 		= job;
		this.context = context;
		this.backups  	= backups;
	}
	
	public ArrayList restoreFiles() throws RestoreFailedException
	{
		ArrayList originalFiles = new ArrayList();
		
		if ( backups.size() == 0) 
		{      
			return originalFiles;
		}
		
		Collections.sort(backups, ProgressMonitor.VERSION_COMPARATOR);
		
		for ( int i = 0; i < backups.size(); i++ ) 
		{         
			if ( job.isInterrupted() )
			{		
				throw new RestoreFailedException(Messages.bundle.getMessage("USER_INTERRUPTED", job.getUserProfile().getLocale()));
		    }
			
			FileEntry entry     = (FileEntry) backups.get(i);
			String  sVersion 	= entry.getBackupJob();
			File    destFile    = context.getVersionFile(sVersion);
			File    destFileDir = destFile.getParentFile();
			
			if(!FileUtil.exists(destFileDir))
			{
				FileUtil.mkdirs(destFileDir);
			}
			
			// Added before any skip check, so the result names every entry's destination, restored
			// or not.
			originalFiles.add(new RestoredFile(destFile, entry.getTotalSize()));
			
			boolean skipRestore = false;
			
			// a running group task that already handles this file takes it over
			for(Task poolTask : (List<Task>) job.taskPool.getTasks())
			{
				if(poolTask instanceof GroupRestoreTask)
				{
					GroupRestoreTask groupTask = (GroupRestoreTask)poolTask;
	
					ArrayList<RestoredFile> groupFiles = groupTask.getFiles();
					
					for (RestoredFile restoredFile : groupFiles)
					{
						if(destFile.equals(restoredFile.getFile()))
						{
							groupTask.attachFile(destFile);
							skipRestore = true;
							// Leaves only this group task's file loop; later group tasks in the
							// pool are still checked and may also attach the file.
							break;
						}
					}
				}
			}
			
			// determine if we can skip
			if ( destFile.exists() ) 
			{
				long length1 = destFile.length();
				entry.getStoredSize();
				entry.getDataSize();
				long length2 = entry.getFileSize();
				
				// Only the length is compared: a file of the expected size counts as already
				// restored.
				if (length1 == length2) 
				{         
					long restoredData = entry.getDataSize();
					long totalData    = entry.getTotalSize();
					
					job.updateProgress(false, false, restoredData, totalData);
					
					continue;
				}
			}
			
			if(skipRestore)
			{
				long restoredData = entry.getDataSize();
				long totalData    = entry.getTotalSize();
				
				job.updateProgress(false, false, restoredData, totalData);
				continue;
			}
			
			String fileDisplay = entry.getFullPath() + " (" + sVersion + ")";
			
			String restoreMessage = Messages.bundle.getMessage
					(
						"BS_GENERAL_MSG_WITH_SYMBOL_IN_CENTER", 
						job.getUserProfile().getLocale(),
						new Object[] 
						{
							context.formatMessage("RESTORE_DELTA_FILE", entry.getFileType()), 
							fileDisplay
						}
					);
			
			FileStatusEvent fileEvent = new FileStatusEvent(restoreMessage, true, false);
			
			job.eventQueue.post(fileEvent);
			
			DeltaFileRestoreTask task = new DeltaFileRestoreTask(this, job, entry, context, destFile, null, restoreMessage, false);
			
			job.taskPool.submit(task, "[Restorer][Delta][" + sVersion + "] " + context.getName());
			
			tasks.add(task);	
			
		}
		
		return originalFiles;
	}
}
