/*
 * Backs up one local path that is new to the run, reconciling it with whatever already sits at the
 * same remote path in the file store. run reads the remote entry first and lets updateExisting
 * decide: a matching directory or an unchanged file only gets its permission synced, a changed
 * file is sent through an update or header task, and a type mismatch deletes the remote entry.
 * When nothing was handled, missing remote parent directories are created by createParentDirs
 * before a new file or directory item is recorded, marked pending and backed up. Every sub-step
 * runs synchronously on the calling thread through other task classes that share the job, index,
 * listener, reporter and statistics.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.CompletionListener;
import com.ixdaria.afc.util.FileHelper;
import com.ixdaria.ani.util.FileInfo;
import com.ixdaria.restore.DebugLog;
import com.ixdaria.restore.MessageSource;
import com.ixdaria.restore.PendingFileException;
import com.ixdaria.restore.BackupItem;
import com.ixdaria.restore.BackupAction;
import com.ixdaria.restore.BackupIndex;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.BackupListener;
import com.ixdaria.restore.TaskException;

import java.io.File;

/**
 * Create a new file in OBS.
 * <p>
 * 1. create all the missing parent directories if necessary.<br>
 * 2. if there is the file already exist in the backup server, update file permission if necessary or update if necessary (if the target file already exist)<br>
 * 3. back up the new file.<br>
 */
public class NewFileTask extends BackupTask implements CompletionListener
{
	/**
	 * Remote lookups, retrievals and deletes all go through this store, including the existence
	 * checks for parent directories.
	 */
	private FileStore fileStore;
	/**
	 * May be null; when set, onComplete notifies it so a thread blocked on it can resume.
	 */
	private TaskWaiter waiter;
	
	public NewFileTask(FileBackupContext context, BackupItem item, BackupIndex backupIndex, BackupListener listener, FileStore fileStore, TaskWaiter waiter)
	{
		super(context, item, backupIndex, listener, null);
		this.fileStore = fileStore;		
		this.waiter = waiter;
	}

	/**
	 * A local path that no longer exists is skipped without any report; any other exception is
	 * turned into a localized error message carrying the remote path and stack trace.
	 */
	@Override
	public void run()
	{
		String sRemotePath = currentItem.getRemotePath();
		String sFilePath = currentItem.getLocalPath();

		try
		{
			File f = new File(sFilePath);

			if (!FileHelper.exists(f))
			{
				return;
			}

			boolean isDir = FileHelper.isDirectory(f);
			
			BackupFile bfExist = fileStore.getFile(sRemotePath);

			boolean isTargetFileExist = (bfExist != null);

			boolean result = false;

			if (isTargetFileExist)
			{
				// A false result means the remote entry was deleted as a type mismatch, so the
				// flag is cleared and the item is treated as brand new below.
				result = updateExisting(bfExist, sFilePath);
				isTargetFileExist = result;
			}

			if (result)
			{
				return; // the existing remote item has already been handled
			}

			// For a directory, the helper is given the directory path itself rather than its
			// parent, so it creates the directory along with any missing ancestors.
			if (isDir)
			{
				createParentDirs(sFilePath, sRemotePath);
			}
			else
			{
				if (isTargetFileExist)
				{
					createParentDirs(FileHelper.getParent(sFilePath), FileHelper.getParent(sRemotePath));

					FileInfo f0 = FileHelper.getFileInfo(sFilePath, true);
					BackupItem updateItem = backupJob.getItemFactory().createItem(f0, sRemotePath, null, reporter);
					updateItem.setAction(BackupAction.UPDATE_FILE);
					statistics.record(updateItem, true);					
					updateItem.setBackupTime(backupTime);

					if (updateItem.isBouFile() || updateItem.isBouLinked())
					{
						BackupFile retrieve = fileStore.retrieveFile(sRemotePath);
						long itemId = retrieve.getBackupTime();
						updateItem.setBaseBackupTime(itemId);
					}

					updateItem.setVersion("Current");
					UpdateFileTask updateTask = new UpdateFileTask(backupJob, updateItem, null, backupIndex, listener, null);
					updateTask.run();
				}
				else
				{
					// Only the parents are created here; the file itself is added through the
					// pending item and the BackupTask below.
					createParentDirs(FileHelper.getParent(sFilePath), FileHelper.getParent(sRemotePath));

					FileInfo f0 = FileHelper.getFileInfo(sFilePath, true);
					BackupItem backupItem = backupJob.getItemFactory().createItem(f0, sRemotePath, null, reporter);
					
					if (backupItem.isDir())
					{
						backupItem.setAction(BackupAction.NEW_DIRECTORY);
					}
					else
					{
						backupItem.setAction(BackupAction.NEW_FILE);
					}

					statistics.record(backupItem, true);

					// Registering the item as pending before the nested BackupTask runs lets the
					// job know it is in progress.
					backupJob.addPendingItem(backupItem);

					new BackupTask(backupJob, backupItem, backupIndex, listener, null).run();
				}
			}
		}
		catch(Exception e)
		{
			String sMessage = DebugLog.getStackTrace(e, true);
			sMessage = formatMessage(MessageSource.INSTANCE.getMessage(getMessageKey(1), profile.getLocale(),
					new Object[] { sRemotePath, sMessage }));
			
			reporter.error(sMessage);
		}
	}
	
	/**
	 * Creates the remote directory sRemotePath, first recursing on the parent paths so that
	 * ancestors are created top-down. Example: for remote /a/b/c with only /a present, the call
	 * finds /a/b missing, recurses to create /a/b, then creates /a/b/c. Any failure is rethrown as
	 * a TaskException naming both paths.
	 */
	private void createParentDirs(String sFilePath, String sRemotePath) throws TaskException
	{
		final String s = "[NewFileTask.mkdirs] ";

		try
		{
			// Null ends the recursion once the top of the path has been passed.
			if (sRemotePath == null)
			{
				return;
			}

			BackupFile parent = fileStore.getFile(sRemotePath); // exist?

			if (parent != null)
			{
				return;
			}

			final String sParentRemlPath = FileHelper.getParent(sRemotePath);
			boolean isRemoteParentFolderNull = sParentRemlPath == null;

			// With no remote parent, the remote path itself is used as the name for reading file
			// info instead of the local path.
			boolean isLocalCreation = isRemoteParentFolderNull;
			boolean isRemoteParentFolderExist = (isRemoteParentFolderNull == false);

			if (isRemoteParentFolderExist)
			{
				parent = fileStore.getFile(sParentRemlPath);

				isRemoteParentFolderExist = (parent != null);
			}

			// a path without parent needs no parent folder to be created
			if (!isRemoteParentFolderNull && !isRemoteParentFolderExist)
			{
				createParentDirs(FileHelper.getParent(sFilePath), sParentRemlPath);
			}

			String sName = isLocalCreation ? sRemotePath : sFilePath;

			FileInfo f = FileHelper.getFileInfo(sName, true);
			BackupItem backupItem = backupJob.getItemFactory().createItem(f, sRemotePath, null, reporter);
			backupItem.setAction(BackupAction.NEW_DIRECTORY);
			statistics.record(backupItem, true);
			// Each directory gets its own NEW_DIRECTORY item, recorded in statistics and backed up
			// at once, so a deep path yields one item per created level.
			new BackupTask(backupJob, backupItem, backupIndex, listener, null).run();
		}
		catch(Exception e)
		{
			String sMessage = s + "Failed to mkdirs, sFilePath='" + sFilePath + "'  sRemotePath='" + sRemotePath + "'";

			throw new TaskException(sMessage, e);
		}
	}

	/**
	 * Returns true when the remote entry was handled here and false after deleting a mismatched
	 * remote entry. Two directories only get a permission sync. Two files with the same
	 * last-modified time also only get a permission sync; otherwise an update item is built from
	 * the stored record. A file paired with a directory in either order falls through to the
	 * delete.
	 */
	private boolean updateExisting(BackupFile bfExist, String sFilePath) throws TaskException
	{
		String sRemotePath = null;
		BackupFile fileInfo = null;
		
		FileInfo f = FileHelper.getFileInfo(sFilePath, true);
		
		boolean isLocalItemDir = f.isDir();
		boolean isRemoteItemDir = bfExist.isDir();
		long iFileLastModifiedTime;
		boolean updateRemoteItem = false;
		
		if (isLocalItemDir && isRemoteItemDir)
		{
			updatePermission(bfExist, f);

			return true;
		}
		else if ((isRemoteItemDir == false) && (isLocalItemDir == false))
		{
			// The record is fetched again by its own remote path so that timestamp, flag, checksum
			// and store id come from the stored file record.
			sRemotePath = bfExist.getRemotePath();
			fileInfo = fileStore.getFile(sRemotePath);
			iFileLastModifiedTime = fileInfo.getLastModified();
			
			if (f.getLastModified() == iFileLastModifiedTime)
			{
				updatePermission(fileInfo, f);

				return true;
			}
			
			updateRemoteItem = true;
		}

		if (updateRemoteItem)
		{
			BackupItem updateItem = backupJob.getItemFactory().createItem(f, sRemotePath, null, reporter);
			
			BackupFile retrieve = null;
			
			int fileTypeId;
			// For record types 4 and 5, and for the store id of Bou files or links, the fuller
			// record from retrieveFile is used instead of the lightweight one, and it is fetched
			// at most once.
			if (fileInfo.getRecordType() == 4 || fileInfo.getRecordType() == 5)
			{
				if (retrieve == null)
				{
					retrieve = fileStore.retrieveFile(sRemotePath);
				}

				fileTypeId = retrieve.getItemType();
			}
			else
			{
				fileTypeId = fileInfo.getItemType();
			}

			updateItem.setItemType(fileTypeId);
			
			String sStoId;
			
			if (fileInfo.isBouFile() || fileInfo.isBouLinked())
			{
				if (retrieve == null)
				{
					retrieve = fileStore.retrieveFile(sRemotePath);
				}
				
				sStoId = retrieve.getStoreId();
			}
			else
			{
				sStoId = fileInfo.getStoreId();
			}
			
			updateItem.setStoreId(sStoId);
			updateItem.setFlag(fileInfo.getFlag());

			// The update item inherits backup time, checksum, creation time and attributes from
			// the stored record, so only the changed content is replaced.
			long itemId = fileInfo.getBackupTime();
			updateItem.setBackupTime(itemId);
			updateItem.setChecksum(fileInfo.getChecksum());
			updateItem.setCreationTime(fileInfo.getCreationTime());
			updateItem.setAttributes(fileInfo.getAttributes());
			updateItem.setVersion("Current");
			
			// The full update runs only when the item could be added as pending. It is removed
			// from the pending set before UpdateFileTask runs, and a PendingFileException switches
			// to a header-only update instead.
			if (backupJob.addPendingItem(updateItem))
			{
				long fileSize = f.length();
				statistics.addFileSize(fileSize);
				
				try
				{
					backupJob.removePendingItem(updateItem);

					updateItem.setAction(BackupAction.UPDATE_FILE);
					statistics.record(updateItem, true);					
					
					new UpdateFileTask(backupJob, updateItem, backupJob.fileSystem, backupIndex, listener, null).run();
				}
				catch(PendingFileException e)
				{
					updateItem.setFlag("F");
					updateItem.setStartTime(backupJob.getStartTime());
					updateItem.setAction(BackupAction.UPDATE_HEADER);
					
					UpdateAttributeTask attrTask = new UpdateAttributeTask(backupJob, updateItem, backupIndex, listener, null);
					attrTask.run();
				}

				return true;
			}

			return true; // already pending, the remote file is kept
		}
		
		// the remote item does not match the local one, so remove it
		deleteRemoteItem(bfExist);
		
		return false;
	}
	
	/**
	 * A force delete removes the remote entry through a DeleteTask that runs synchronously.
	 */
	private void deleteRemoteItem(BackupFile remoteItem)
	{
		BackupItem deleteItem = new BackupItem(remoteItem);
		
		DeleteTask deleteTask = new DeleteTask(backupJob, deleteItem, backupIndex, listener, fileStore, null);
		deleteTask.setForceDelete(true);
		deleteTask.run();
	}

	/**
	 * Assumes the local permission string is non-null, since equals is called on it. Matching
	 * strings cause no work; otherwise an UPDATE_HEADER item carries the local permission to the
	 * remote record.
	 */
	private void updatePermission(BackupFile remoteFile, FileInfo f)
	{
		String sLocalPermission = f.getFilePermission();
		String sRemotePermission = remoteFile.getFilePermission();

		if (sLocalPermission.equals(sRemotePermission))
		{
			return;
		}
		
		BackupItem updateFlag = new BackupItem(remoteFile);
		updateFlag.setFilePermission(sLocalPermission);
		updateFlag.setAction(BackupAction.UPDATE_HEADER);
		statistics.record(updateFlag, true);
		
		UpdateAttributeTask attrTask = new UpdateAttributeTask(backupJob, updateFlag, backupIndex, listener, null);
		attrTask.run();
	}
	
	/**
	 * notify is called while holding the waiter's monitor, as Object.notify requires, and it wakes
	 * at most one waiting thread.
	 */
	@Override
	public void onComplete()
	{
		if (waiter != null)
		{
			synchronized (waiter)
			{
				waiter.notify();
			}
		}
	}
}
