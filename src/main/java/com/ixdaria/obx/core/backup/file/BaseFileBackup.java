/*
 * Backs up one new item (a file, directory or link) by writing a log entry, sending its data
 * through backupDeltaFile, backupSharedFile or backupFileData, and then uploading a checksum file
 * when one is supplied. run passes a null stream to backupFile, while subclasses such as the batch
 * task pass a downloaded stream. backupFile turns most failures into warnings, errors, notices or
 * a job abort through reporter, and rethrows only RetryableBackupException. For "FILE" sets that
 * have a cloud client, saveFile first ensures parent directory entries exist by calling
 * makeCloudParentDirectory, which walks up the path recursively, and then lets the superclass
 * save.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.io.DiskFullException;
import com.ixdaria.afc.io.SharingViolationException;
import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.QueueTask;
import com.ixdaria.afc.util.SizeFormatter;
import com.ixdaria.afc.util.XattribFile;
import com.ixdaria.ani.util.NativeFileInfo;
import com.ixdaria.backup.BackupFileEntry;
import com.ixdaria.backup.BackupLogEntry;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.CloudFileNode;
import com.ixdaria.backup.CloudRequestException;
import com.ixdaria.backup.EntryType;
import com.ixdaria.backup.ErrorReporter;
import com.ixdaria.backup.ExceptionFormatter;
import com.ixdaria.backup.FilterManager;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.Messages;
import com.ixdaria.backup.MigrationException;
import com.ixdaria.backup.NonFatalDetailExpt;
import com.ixdaria.backup.ProgressEvent;
import com.ixdaria.backup.QuotaExceededException;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.RetryableBackupException;
import com.ixdaria.backup.VmBackupFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BaseFileBackup extends BackupTask
{
	/**
	 * All arguments go unchanged to BackupTask, which owns the shared fields used here
	 * (currentFile, reporter, fileTracker, backupSet, cloudClient).
	 */
	public BaseFileBackup(BackupJob source, VmBackupFile vmBackupFile, CloudBasic oCB, MAPIExMessageBackupManager mapiManager, ReplayStats oRS, FilterManager filterManager, AbstractCloudBackupMgr exchangeMailRestoreHelper)
	{
		super(source, vmBackupFile, oCB, mapiManager, oRS, filterManager, exchangeMailRestoreHelper);
	}

	/**
	 * Check if this NewFileTask can handle the action in queue
	 * @param aTask - QueueTask
	 * @return boolean
	 */
	@Override
	public boolean canBackup(QueueTask aTask)
	{
		// The queue uses this answer to decide whether a queued task is related to this one; the
		// rule itself lives in TaskRelationMatcher.
		return TaskRelationMatcher.matchesTask(this, aTask);
	}

	/**
	 * Every Throwable from backupFile ends here as a fatal error built with message key 1 and
	 * currentPath, including a RetryableBackupException that backupFile rethrows, so nothing
	 * propagates out of run.
	 */
	@Override
	public void run()
	{
		try
		{
			// backup the data
			backupFile(currentFile, (InputStream)null);

		}
		catch (Throwable t)
		{
			String sErrMsg = ExceptionFormatter.format(t, true);
			String sTmpErrMsg = Messages.bundle.getMessage(getMessageKey(1), settings.getLocale(), new Object[] {currentPath, sErrMsg});
			reporter.reportFatalError(sTmpErrMsg);
		}
	}

	/**
	 * Backs up a new file, directory or link.
	 * @param file VmBackupFile
	 * @param in data stream of the item, may be null
	 * @throws RetryableBackupException
	 */
	protected void backupFile(VmBackupFile file, InputStream in) throws RetryableBackupException
	{
		// An interrupted task returns before touching the tracker, so the item is not marked
		// processed.
		if (interrupted)
			return;

		// This display path is used in every log entry and message built below.
		String sTmpFilePath = getCurrentFilePath(file);

		try
		{
			// For local "FILE" sets, time, sizes and permission are re-read from the local file
			// here, overwriting the values the entry carried.
			if ("FILE".equals(backupSet.getType()))
			{
				NativeFileInfo oNCFile = FileUtil.getNativeFile(file.getLocalPath(), true);
				file.setLastModified(oNCFile.getLastModified());
				file.setActualFileSize(oNCFile.getActualFileSize());
				file.setSize(oNCFile.getSize());
				file.setFilePermission(oNCFile.getFilePermission());
			}

			// Validation runs before any data is sent; if it throws, the failure is handled by the
			// catch blocks below.
			validateBackupSet(backupSet, reporter);

			// The mode label is the localized "NEW" plus a space, and one of the LINK, DIRECTORY,
			// MAIL or FILE labels is appended below.
			String sTmpMode = Messages.bundle.getMessage("NEW", settings.getLocale()) + " " ;
			BackupProgressListener oListener = new BackupProgressListener("new", file, backupSet, progressContext, cloudClient);

			// Links get a log entry and a progress event, and never reach the checksum step.
			if (file.isLink())
			{
				ExceptionFormatter.trace("BackupToLocal", "seedBackupLink");

				sTmpMode += Messages.bundle.getMessage("LINK", settings.getLocale());
				BackupLogEntry oSystemNotesBackupFileEntry = new BackupLogEntry("new", sTmpMode, sTmpFilePath, "", 0);
				backupDeltaFile(oSystemNotesBackupFileEntry, oListener, "new");
				reporter.addLogEntry(oSystemNotesBackupFileEntry);

				reporter.fireProgress(new ProgressEvent(oListener, false, true));
			}
			else
			{
				if (file.isDirectory())
				{
					ExceptionFormatter.trace("BackupToLocal", "seedBackupDir");

					sTmpMode += Messages.bundle.getMessage("DIRECTORY", settings.getLocale());
					// When the tracker already holds this directory, its metadata is still sent
					// but without a log entry or progress event, so a directory is logged only
					// once.
					if (fileTracker.containsDirectory(file.getRemotePath()))
					{
						backupDeltaFile(null, oListener, "new");
					}
					else
					{
						BackupLogEntry oSystemNotesBackupFileEntry = new BackupLogEntry("new", sTmpMode, sTmpFilePath, "", 0);
						backupDeltaFile(oSystemNotesBackupFileEntry, oListener, "new");
						reporter.addLogEntry(oSystemNotesBackupFileEntry);

						reporter.fireProgress(new ProgressEvent(oListener, false, true));
					}
				}
				else
				{
					if ("Microsoft Exchange Mail (MAPI)".equals(backupSet.getType()))
					{
						ExceptionFormatter.trace("BackupToLocal", "seedBackupMAPIMail");
						// create backup file entry for mapi mail
						sTmpMode += Messages.bundle.getMessage("MAIL", settings.getLocale());
					}
					else
					{
						ExceptionFormatter.traceWithDetail("BackupToLocal", "doNewFiles backupFile", file.getLocalFile().getAbsolutePath());
						sTmpMode += Messages.bundle.getMessage("FILE", settings.getLocale());
					}

					BackupLogEntry oSystemNotesBackupFileEntry = new BackupLogEntry("new", sTmpMode, sTmpFilePath, "", 0);

					file.setLimit(Integer.MAX_VALUE);
					// The checksum file may be null; in that case backupFile ends right after the
					// data step.
					File fTmpFile = file.getChecksumFile();
					String sTmpBFSChecksum = file.getBfsChecksum();

					if (file.isSharedFile())
					{
						// Shared items take their data from the shared source entry. The tracker
						// entry records the checksum file length when a checksum file exists.
						backupSharedFile(file.getLocalPath(), file.getSharedSource(), file.getRemotePath(), file.getSourceJob(), file.getSourceEntry(), fTmpFile, sTmpFilePath, sTmpBFSChecksum);

						if (fTmpFile == null)
							fileTracker.markProcessed(file, false);
						else
							fileTracker.markProcessedWithSize(file, false, fTmpFile.length());
						reporter.addLogEntry(oSystemNotesBackupFileEntry);
					}
					else
					{
						// With extended attributes on, the stream size is the data part only,
						// while the size includes the resource part too; for example, data 1000
						// and resource 200 give stream size 1000, size string "1000" and size
						// 1200.
						if (XattribFile.enabled == true && "FILE".equals(backupSet.getType())) // "FILE" type only
						{
							XattribFile oXattribFile = JobContext.getXattribFile();

							if (oXattribFile != null)
							{
								long lStreamSize = oXattribFile.getDataSize(sTmpFilePath);
								long lXattribSize = lStreamSize + oXattribFile.getResourceSize(sTmpFilePath);

								file.setStreamSize(lStreamSize);
								file.setSizeString(Long.toString(lStreamSize));
								file.setSize(lXattribSize);
							}
						}

						// start backing up the data
						this.backupFileData(fTmpFile, oSystemNotesBackupFileEntry, oListener, file, in);
						reporter.fireProgress(new ProgressEvent(oListener, false, true));
						// finish backing up the data
					}

					if (fTmpFile == null)
						return;

					// start backing up the CRC
					try
					{
						String sTmpCRCMode = Messages.bundle.getMessage("CHECKSUM", settings.getLocale());
						BackupLogEntry oTmpBackupFileEntry = new BackupLogEntry("new", sTmpCRCMode, sTmpFilePath, "", 0);
						BackupProgressListener oTmpListener = new BackupProgressListener("new", file, backupSet, progressContext, cloudClient);

						// The checksum goes to the same remote path as file type "C" with size
						// string "-1", and it has its own log entry and listener.
						uploadFile(file.getRemotePath(), fTmpFile, "C", oTmpBackupFileEntry, "-1", oTmpListener);

						// On cancel the method returns, but the finally block still deletes the
						// temp checksum file.
						if (backupManager.isCancelled() == true)
							return;

						// After upload, the item's size string and type now describe the checksum
						// file rather than the data.
						file.setSizeString(Long.toString(fTmpFile.length()));
						file.setFileType("C");

						reporter.fireProgress(new ProgressEvent(oTmpListener, false, true));
					}
					finally
					{
						// This runs even if the upload threw, so the temp checksum file is removed
						// unless the item asks to keep it.
						if (!file.keepChecksumFile())
						{
							// delete the CRC temp file
							FileUtil.delete(fTmpFile);
						}
					}
					// finish backing up the CRC

				}
			}
		}
		catch (RetryableBackupException ex)
		{
			// Rethrown untouched so that a caller such as the batch task can requeue the item
			// instead of failing it.
			throw ex;
		}
		catch (QuotaExceededException ex)
		{
			// the quota exceeded reply terminates the job
			fileTracker.markProcessed(file, false);

			// A quota error caused by a full disk aborts the job with the disk-full message. Other
			// quota errors are reported and answered with the QUOTA_EXCEEDED reply.
			if (ex.getCause() instanceof DiskFullException)
			{
				String sExMsg = Messages.bundle.getMessage("DISK_FULL_ERROR", settings.getLocale());
				reporter.abortWithError(sExMsg);
				return;
			}

			ErrorReporter.report(reporter, ex, settings.getLocale());
			reporter.sendReply("<Reply><QUOTA_EXCEEDED/></Reply>");
			return;
		}
		catch (DiskFullException ex)
		{
			// A full disk marks the item unprocessed and aborts the whole job, not just this item.
			fileTracker.markProcessed(file, false);
			String sExMsg = Messages.bundle.getMessage("DISK_FULL_ERROR", settings.getLocale());
			reporter.abortWithError(sExMsg);
			return;
		}
		catch (MigrationException ex)
		{
			fileTracker.markProcessed(file, false);
			// The message names the parent directory of the path in the exception and the required
			// size, formatted by SizeFormatter with a "B" suffix.
			String sExMsg = Messages.bundle.getMessage("TEMP_DIR_NOT_ENOUGH_DISK_SPACE", settings.getLocale(), new Object[] {FileUtil.getParent(ex.getPath()), SizeFormatter.format(ex.getRequiredSize(), 0) + "B", });
			reporter.abortWithError(sExMsg);
			return;
		}
		catch (SkippedFileException ex)
		{
			// Skipped files return silently and are not marked in the tracker.
			return;
		}
		catch (FileNotFoundException ex)
		{
			// A file that vanished becomes a warning for the listed set types and for the mail set
			// type; any other set type falls through to an error with message key 1.
			fileTracker.markProcessed(file, false);
			String sBackupSetType = backupSet.getType();
			if ("FILE".equals(sBackupSetType) || "Cloud File".equals(sBackupSetType) || "Office 365 Exchange Online".equals(sBackupSetType))
			{
				String sTmpMsg = Messages.bundle.getMessage("BS_FILE_REMOVED_AFTER_BACKUP_STARTED", settings.getLocale(), new Object[] {sTmpFilePath});

				// throw this as a warning message
				reporter.warn(sTmpMsg);
				return;
			}
			else if ("Microsoft Exchange Mail (MAPI)".equals(sBackupSetType))
			{
				String sTmpMsg = Messages.bundle.getMessage("BS_FILE_REMOVED_AFTER_BACKUP_STARTED", settings.getLocale(), new Object[] {sTmpFilePath});

				// throw this as a warning message
				reporter.warn(sTmpMsg);
				return;
			}

			String sTmpMsg = ExceptionFormatter.format(ex, true);
			sTmpMsg = formatMessage(Messages.bundle.getMessage(getMessageKey(1), settings.getLocale(), new Object[] {sTmpFilePath, sTmpMsg}));
			// throw this as an error message
			reporter.error(sTmpMsg);

		}
		catch (Throwable ex)
		{
			// Every other failure marks the item unprocessed first, whichever branch follows.
			fileTracker.markProcessed(file, false);
			if (ex instanceof NonFatalDetailExpt)
			{
				// A NonFatalDetailExpt is dropped silently only when the local path is no longer
				// among the selected sources; otherwise it is reported as an error below.
				if (!backupSet.getSelectedSourceList().contains(file.getLocalPath()))
				{
					// the file is no longer among the selected sources
					return;
				}
			}
			else if (ex instanceof SharingViolationException)
			{
				// if this is a OneDrive file, warn that it is skipped
				if (FileUtil.isOneDriveFile(file.getRemotePath()))
				{
					// A sharing violation on a path accepted by the FileUtil check becomes a
					// notice that joins the skip text with the exception message, and no error is
					// logged.
					String sTmpMsg = Messages.bundle.getMessage("MSG_WITH_REASON", settings.getLocale(), new Object[] {Messages.bundle.getMessage("SKIP_BACKUP_ONEDRIVE_FILE", settings.getLocale(), new Object[] {sTmpFilePath}), ex.getMessage()});
					// throw this as a warning message
					reporter.notice(sTmpMsg);
					return;
				}
			}

			String sStackTrace = ExceptionFormatter.format(ex, true);
			// For now the variable holds the backup set type, for the comparison below; it is then
			// replaced by the real message.
			String sTmpErrMsg = backupSet.getType();

			if (file.isLink())
			{
				// The message key depends on the kind of item: 19 for links, 11 for directories,
				// 25 for the mail set type and 1 for anything else.
				sTmpErrMsg = Messages.bundle.getMessage(getMessageKey(19), settings.getLocale(), new Object[] {sTmpFilePath, sStackTrace});
			}
			else if (file.isDirectory())
			{
				sTmpErrMsg = Messages.bundle.getMessage(getMessageKey(11), settings.getLocale(), new Object[] {sTmpFilePath, sStackTrace});
			}
			else
			{
				// default error message
				if ("Microsoft Exchange Mail (MAPI)".equals(sTmpErrMsg))
				{
					sTmpErrMsg = Messages.bundle.getMessage(getMessageKey(25), settings.getLocale(), new Object[] {sTmpFilePath, sStackTrace});
					if (bTest)
					{
						// In test mode, mail errors also show the real remote path, since the
						// display path can differ from it.
						sTmpErrMsg += " Actual path=\"" + file.getRemotePath() + "\"";
					}
				}
				else
				{
					sTmpErrMsg = Messages.bundle.getMessage(getMessageKey(1), settings.getLocale(), new Object[] {sTmpFilePath, sStackTrace});
				}
			}

			logError(formatMessage(sTmpErrMsg));
		}
	}

	@Override
	protected void saveFile(String sNewPath, String sRemotePath, VmBackupFile oPreviousNode, com.ixdaria.afc.io.UserInputStream oLocalVFile, String sEnryMode, String sSourcePath, com.ixdaria.backup.FileActionInfo oTransactionalBFE, com.ixdaria.backup.EntryCollector oLockedTempBFE, boolean bLocked, String sType)
	{
		// Applies only to "FILE" sets with a cloud client. The parent chain is derived from the
		// previous node's InJob, job name and full path.
		if (isLocalFileType() && cloudClient != null)
		{
			// this is to make sure if the parent directory does not exist, the directory is created
			makeCloudParentDirectory(cloudClient, oPreviousNode.getInJob(), oPreviousNode.getJobName(), oPreviousNode.getFullPath());
		}

		super.saveFile(sNewPath, sRemotePath, oPreviousNode, oLocalVFile, sEnryMode, sSourcePath, oTransactionalBFE, oLockedTempBFE, bLocked, sType);
	}

	/**
	 * Make the parent directory of the file for cloud backup.
	 * 
	 * @param oCloudBasic - the cloud client
	 * @param sInjob - Current/InJob
	 * @param sJob - will be backup/job
	 * @param sCloudDestFilePath - /backup/current/test.txt
	 * @return boolean
	 */
	protected boolean makeCloudParentDirectory(CloudClient oCloudBasic, String sInjob, String sJob, String sCloudDestFilePath)
	{
		// Returns true only when an entry for the immediate parent was created. It returns false
		// when there is no parent, the parent already exists, or creation failed.
		String sParentDirectory = BackupFileEntry.getParentPath(sCloudDestFilePath);

		if (sParentDirectory == null || "".equals(sParentDirectory))
		{
			// no parent directory
			return false;
		}

		try
		{
			// Existing parent directory entries in this InJob end the upward walk; otherwise the
			// method first recurses on the parent so that ancestors are created top-down.
			BackupFileEntry parentEntry = backupManager.findEntry(sInjob, sParentDirectory, EntryType.DIR, "", false, false, true);

			if (parentEntry != null)
			{
				// parent directory is exist, so no need to create
				return false;
			}
			else
			{
				// parent directory does not exist

				String sMsg = "[NewFileTask.Cloud.makeDirectoryTop] Create parent directory for path \"" + sCloudDestFilePath + "\" because it doesn't exist in InJob " + sInjob;
				reporter.debug(sMsg);

				// create the directories above the parent directory first
				makeCloudParentDirectory(cloudClient, sInjob, sJob, sParentDirectory);

				// check again the earlier creation has success or not
				if (!"Current".equals(sInjob))
				{
					// only perform the evaluation if it is not at the Current node
					parentEntry = backupManager.findEntry("Current", sParentDirectory, EntryType.DIR, "", false, false, true);
				}

				// When sInjob is "Current", parentEntry is still null from the lookup above, so
				// the parent's details are always fetched from the cloud.
				if (parentEntry == null)
				{
					// backup file entry is not in CURRENT node
					CloudFileNode parentendCloudFileNode = getCloudFileNode(oCloudBasic, sParentDirectory);
					// Without cloud details no entry can be built, so the walk gives up here.
					if (parentendCloudFileNode == null)
					{
						// break in this case. as something must wrong, return false
						reporter.debug("[NewFileTask.Cloud.mkdirs] Cannot get cloudFileNode of path: " + sParentDirectory);
						return false;
					}

					// The converted entry is flagged as new before it is passed to createEntry.
					parentEntry = oCloudBasic.toBackupFileEntry(parentendCloudFileNode, parentendCloudFileNode.getPath(), sParentDirectory);
					parentEntry.setNewEntry(true);
				}

				// The entry type is derived from the parent's file type, and sJob is passed for
				// both job arguments.
				BackupFileEntry oPreviousNode = backupManager.createEntry(sInjob, sParentDirectory, EntryType.fromType(parentEntry.getFileType()), sJob, sJob, parentEntry, true);

				String sMsg2 = "";
				if (oPreviousNode != null)
				{
					sMsg2 = "[NewFileTask.Cloud.makeDirectoryTop] Create parent directory for path \"" + sCloudDestFilePath + "\" successfully";
				}
				else
				{
					sMsg2 = "[NewFileTask.Cloud.makeDirectoryTop] Create parent directory for path \"" + sCloudDestFilePath + "\" failed";
				}
				reporter.debug(sMsg2);

				return (oPreviousNode != null);
			}
		}
		catch (Throwable t)
		{
			// Any failure is only logged at debug level and yields false; saveFile ignores the
			// result and saves anyway.
			String sCause = "";
			if (t.getCause() != null)
			{
				sCause = ". Cause=" + t.getCause().getMessage();
			}

			reporter.debug("[NewFileTask.Cloud.mkdirs] Cannot create parent directory for path: " + sCloudDestFilePath + ". Reason=" + t.getMessage() + sCause);
		}

		return false;
	}

	protected boolean isLocalFileType()
	{
		return "FILE".equals(backupSet.getType());
	}

	protected CloudFileNode getCloudFileNode(CloudClient oCloudBasic, String sCloudDestFilePath) throws CloudRequestException
	{
		// Permission-aware clients also fetch permissions when the backup set enables uploading
		// them.
		return oCloudBasic instanceof PermissionCloudClient ? ((PermissionCloudClient)oCloudBasic).getFileInfoWithPermission(sCloudDestFilePath, backupSet.isUploadPermission()) : oCloudBasic.getFileInfo(sCloudDestFilePath);
	}
}
