/*
 * Uploads backup files to a backup set. Each file gets an upload stream chosen by backup-set type
 * and is copied into a new entry. That entry goes through uploadFile and transferStream to the
 * delta manager, and the crypto fields produced by the upload are then copied back to the caller's
 * entry. Exchange and Microsoft 365 items are first exported to a temporary file or opened as
 * remote streams. backupFileWithRetry wraps backupFile with delay and retry, and a file that
 * changes during upload is copied to the working directory and uploaded once more. The stopped
 * flag is checked before and after uploads, and every transfer shares deltaCache and advances
 * transferIndex.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.io.CryptoInfo;
import com.ixdaria.afc.io.SizedUserInputStream;
import com.ixdaria.afc.io.StreamFactory;
import com.ixdaria.afc.io.UserInputStream;
import com.ixdaria.afc.microsoft.MSVMManager;
import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiException;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiSettings;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiSkippableException;
import com.ixdaria.afc.util.RetrySettings;
import com.ixdaria.afc.util.RuntimeOptions;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.ValueOffset;
import com.ixdaria.restore.DeduplicationOption;
import com.ixdaria.restore.VirtualDiskInputStream;
import com.ixdaria.restore.UploadInfo;
import com.ixdaria.restore.ExceptionFormatter;
import com.ixdaria.restore.MessageBundle;
import com.ixdaria.restore.ExchangeBackupManager;
import com.ixdaria.restore.SharePointSourceManager;
import com.ixdaria.restore.FileTypeChecker;
import com.ixdaria.restore.FileChangeType;
import com.ixdaria.restore.TeamsManager;
import com.ixdaria.restore.ChunkStream;
import com.ixdaria.restore.TypeValidator;
import com.ixdaria.restore.BackupSetStats;
import com.ixdaria.restore.BackupSetInfo;
import com.ixdaria.restore.ChecksumMismatchException;
import com.ixdaria.restore.TransferException;
import com.ixdaria.restore.SkipItemException;
import com.ixdaria.restore.RetryableException;
import com.ixdaria.restore.CloudManager;
import com.ixdaria.restore.FileEntry2;
import com.ixdaria.restore.FireBytesTransferInputStream;
import com.ixdaria.restore.ContentTypeInputStream;
import com.ixdaria.restore.ExtType;
import com.ixdaria.restore.UploadContext;
import com.ixdaria.restore.UploadException;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import lombok.SneakyThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public abstract class BackupRequestTask extends BackupTask
{
	/**
	 * Receives every transfer made by transferStream and is closed together with the task.
	 */
	protected BackupSetInfo deltaManager;

	/**
	 * The same instance is passed to every transfer this task makes, across all of its files.
	 */
	protected BackupSetStats deltaCache = new BackupSetStats();

	public BackupRequestTask(BackupSession aaSrc, FileTypeChecker ftc,
							 BackupSetInfo deltaManager, com.ixdaria.restore.TaskSource taSrc)
	{
		this(aaSrc, ftc, deltaManager, null, taSrc, null);
	}

	public BackupRequestTask(BackupSession aaSrc, FileTypeChecker ftc,
							 BackupSetInfo deltaManager, MAPIExMessageBackupManager eBufMgr,
							 com.ixdaria.restore.TaskSource taSrc, BackupSourceManager asl)
	{
		super(aaSrc, ftc, taSrc, null, eBufMgr, asl);

		this.deltaManager = deltaManager;
	}

	/**
	 * Closes the base task first, then the delta manager if one was given.
	 */
	@Override
	public void close()
	{
		super.close();

		// A task created with a null delta manager still closes without error.
		if(deltaManager != null)
		{
			deltaManager.close();
		}
	}
	
    protected void backupFileWithRetry(UploadInfo pr, FileBackupLog fbl, FileTypeChecker backupFile,
    		InputStream fis) throws InterruptedException
    {
        // i numbers the failed attempts, so with maxRetry 3 the call is tried at most four times:
        // failures at i = 1, 2 and 3 sleep and retry, and the failure at i = 4 is rethrown.
        int i = 1, maxRetry = RetrySettings.maxRetry, retryDelay = RetrySettings.retryDelay;
        
    	while (true) 
    	{
    		try
    		{
    			backupFile(pr, fbl, backupFile, fis);
    			break;
    		}
			catch(Throwable t)
			{
				// A stop request ends the loop quietly and discards the error.
				if (stopped)
				{
					break;
				}
				else if(fis != null)
				{
					throw t;
				}
				else if(t instanceof RetryableException || CloudManager.isRetryable(t))
				{
					if (i > maxRetry) {throw t; /*retry reached maximum limit, exit retry loop*/}
					// The delay is in milliseconds, and the message shows whole seconds by integer
					// division, so 1500 appears as 1.
					String msg = MessageBundle.instance.getMessage("BS_GENERAL_MSG", backupSetting.getLocale(),
							new Object[]{t.getMessage(), MessageBundle.instance.getMessage("WILL_RETRY_AFTER", backupSetting.getLocale(),
							new Object[]{retryDelay/1000, i, maxRetry})});
					logger.logWarning(msg);
					Thread.sleep(retryDelay); // exception occurred, wait and retry
				}
				else
				{
					throw t;
				}
			}
			i++;
		}
	}

	@SneakyThrows
	protected void backupFile(UploadInfo pr, FileBackupLog fbl, FileTypeChecker backupFile, InputStream fis)
	{
		if (stopped)
		{
			return;
		}

		// These flags steer how the backup set opens the file; localFolder is forced to true for
		// an exported MAPI message.
		boolean localFolder = backupFile.isLocalFolder();
		boolean encryptionEnabled = FileTypeChecker.isEncryptionEnabled(backupFile.getEncryptionInfo());
		boolean useEncryptedRAF = backupSet.useEncryptedRAF();
		
		String diskFilePath = null;
		long diskFileSize = -1;

		File sourceFile = null;
		UserInputStream uis = null;
		Throwable t1 = null; // first throwable, rethrown instead of a later close error

		try
		{
			int encryptionType = -1;
			diskFilePath = backupFile.getSourcePath();
			diskFileSize = backupFile.getFileSize();
			FileEntry2 nativeEntry2 = null;

			String backupSetType = backupSet.getType();
			// Mailbox-type sets are exported or streamed here before upload; other types go
			// straight to stream creation with the entry's own path and size.
			if("Microsoft Exchange Mail (MAPI)".equals(backupSetType) ||
					"Office 365 Exchange Online".equals(backupSetType))
			{
				// Exported messages go into a subfolder of the set's working directory named by
				// the set ID, which is created on demand.
				File workingDir = new File(backupSet.getWorkingDir() + File.separator + backupSet.getID());
				if (!workingDir.exists())
				{
					com.ixdaria.afc.util.FileUtil.mkdirs(workingDir, true);
				}

				File eSourceFile = new File(backupFile.getFullPath());
				String eMailPath = eSourceFile.getParent();
				String targetExPath = workingDir.getAbsolutePath();

				// The prefix plus a fresh hex id gives each export its own temporary file name.
				String temOutputName = tempFilePrefix + Integer.toHexString(idGenerator.next()) + "_upload";
				
				// Only MAPI mode exports to disk; a MAPI set in EWS mode takes the stream branch
				// below, like Exchange Online.
				if("Microsoft Exchange Mail (MAPI)".equals(backupSetType) &&
						!"EWS".equals(backupSet.getExchangeServerMailMode()))
				{
					if(mapiManager == null) throw new BackupTaskException("MAPIExMessageBackupManager is not created");

					// acquire and release bracket the export, and the finally block releases the
					// manager even when the export fails.
					mapiManager.acquire();

					try
					{
						diskFilePath =
							mapiManager.exportMessage(eMailPath, backupFile.getEntryId(), targetExPath, temOutputName);
						localFolder = true;
					}
					catch(MapiException ae)
					{
						String gpStart = "[BackupRequestTask.backupFile] ";
						String msgStart = gpStart + MessageBundle.instance.getMessage("UNEXPECTED_EXCEPTION",
								backupSetting.getLocale()) + ": ";
						String errMsg = ae.getMessage();

						String errMsg2 = ", " + MessageBundle.instance.getMessage("MAIL", backupSetting.getLocale()) +
								" = \"" + getDisplayPath(backupFile) + "\", " +
								MessageBundle.instance.getMessage("DESTINATION", backupSetting.getLocale()) + " = \"" + targetExPath + "\"";

						// A skippable MAPI error is logged as a warning only when
						// MapiSettings.warnOnSkippable is set. In every case the message is
						// skipped by returning, not thrown.
						if(MapiSettings.warnOnSkippable && (ae instanceof MapiSkippableException))
						{
							logger.logWarning(msgStart + errMsg + errMsg2);
						}
						else
						{
							logger.logError(msgStart + errMsg + errMsg2);
						}
						return;
					}
					finally
					{
						mapiManager.release();
					}

					// The exported file is remembered so the finally block deletes it, and its
					// real length replaces the size listed for the mail item.
					sourceFile = new File(diskFilePath);

					diskFileSize = sourceFile.length();
				}
				else if((sourceManager instanceof ExchangeBackupManager) ||
						(sourceManager instanceof TeamsManager) ||
						(sourceManager instanceof SharePointSourceManager))
				{
					try
					{
						if (fis == null)
						{
							// A stream prepared by the job context is used first; the source
							// manager is asked only when that gives none.
							StreamSource gtr = jobContext.getStreamSource(backupFile);

							if (gtr != null)
							{
								fis = gtr.getInputStream();
								diskFileSize = gtr.getLength();
							}

							if (fis == null)
							{
								try
								{
									fis = sourceManager.getInputStream(diskFilePath);
								}
								catch(SkipItemException gce)
								{
									// An item the source reports as skippable is left out
									// silently.
									return;
								}
								// Teams streams must carry a content type, which is stored on the
								// entry for the upload.
								if(sourceManager instanceof TeamsManager)
								{
									if(fis instanceof ContentTypeInputStream)
									{
										String contentType = ((ContentTypeInputStream)fis).getContentType();
										backupFile.setContentType(contentType);
									}
									else
									{
										throw new RuntimeException("[BackupRequestTask.backupFile] Invalid InputStream, FireBytesTransferInputStream.ContentTypeInputStream is expected.");
									}
								}
								// Only a FireBytesTransferInputStream supplies a length, and that
								// length becomes the file size; any other stream type aborts the
								// file.
								if(fis instanceof FireBytesTransferInputStream)
								{
									diskFileSize = ((FireBytesTransferInputStream) fis).getLength();
								}
								else
								{
									throw new RuntimeException("[BackupRequestTask.backupFile] Invalid InputStream, FireBytesTransferInputStream is expected.");
								}
							}
						}
					}
					catch(TransferException jee)
					{
						// Transfer errors propagate unchanged instead of reaching the handlers
						// below, which log and return.
						throw jee;
					}
					catch(IOException ioe)
					{
						String fMsg = ioe.getMessage();
						// A full disk is logged as a critical error and the file is listed as
						// failed. Other I/O errors are only logged. Both cases end this file
						// without throwing.
						if(fMsg != null && fMsg.contains("There is not enough space on the disk"))
						{
							String errMsg = MessageBundle.instance.getMessage("BACKUP_FILE_ERROR",
									backupSetting.getLocale(),
									new Object[]{getDisplayPath(backupFile), backupFile.getFullPath(), backupFile.getType()});
							errMsg = MessageBundle.instance.getMessage("MSG_WITH_REASON", backupSetting.getLocale(), new Object[]{errMsg, fMsg});
							logger.logCriticalError(errMsg);
							logger.addFailedFile(backupFile.getFullPath());
						}
						else
						{
							String gpStart = "[BackupRequestTask.backupFile] ";
							String msgStart = gpStart +
								MessageBundle.instance.getMessage("UNEXPECTED_EXCEPTION", backupSetting.getLocale()) + ": ";

							String errMsg2 = ", " + MessageBundle.instance.getMessage("MAIL", backupSetting.getLocale()) +
								" = \"" + getDisplayPath(backupFile) + "\", " +
								MessageBundle.instance.getMessage("DESTINATION", backupSetting.getLocale()) + " = \"" + targetExPath + "\"";

							logger.logError(msgStart + fMsg + errMsg2);
						}

						return;
					}
					catch(Exception e)
					{
						String fMsg = e.getMessage();

						// An error with a "Null response" message is logged and the file skipped;
						// every other exception is rethrown.
						if (fMsg != null && fMsg.contains("Null response"))
						{
							logger.logError("[BackupRequestTask.backupFile] Null response");
							return;
						}

						throw e;
					}
				}
				else
				{
					// A mailbox set with neither MAPI export nor a matching source manager cannot
					// be read.
					throw new RuntimeException("[BackupRequestTask.backupFile] Microsoft 365 exchange / sharepoint online backup manager is not available.");
				}

				// re-register the file in the statistics with its new size
				statListener.updateTotal(backupFile, false);
				// Setting the size between the two updateTotal calls makes the swap exact: an item
				// listed at 0 bytes and exported as 40 KB leaves the totals 40 KB higher.
				backupFile.setFileSize(diskFileSize);
				backupFile.setSourceFileSize(diskFileSize);
				statListener.updateTotal(backupFile, true);
			}

			int priority = getPriority();

			DeduplicationOption deduplicate = backupSetting.getDeduplicationOption(true, backupSet.getType(), backupFile.getBackupPath(), priority, backupSet.getDeduplicationSettings());
			// Large-file mode switches off in-file delta on the entry, and the same flag goes to
			// the stream, so both agree.
			boolean isLargeFileModeForNonEWS = this.isLargeFile(backupSetType, backupFile, diskFileSize);
			backupFile.setInFileDelta(!isLargeFileModeForNonEWS);

			CryptoInfo cw = backupSet.getCrypto(backupSetting, jobContext.encryptionEnabled, diskFilePath, diskFileSize);
			if ("Cloud File".equals(backupSetType) && diskFileSize == 0)
			{
				// an empty file is sent from an empty stream
				ByteArrayInputStream emptyStream = new ByteArrayInputStream(new byte[0]);
				uis = backupSet.getUserInputStream(cw, emptyStream,
						deduplicate, backupFile, backupFile.getFullPath(), diskFileSize,
						null, encryptionType, useEncryptedRAF, isLargeFileModeForNonEWS,
						jobContext.transferLimiter, jobContext.getTransferListener());
			}
			else if(!"Office 365 Exchange Online".equals(backupSetType) &&
				!("Microsoft Exchange Mail (MAPI)".equals(backupSetType) && "EWS".equals(
					backupSet.getExchangeServerMailMode())))
			{
				// Every type except Exchange Online and MAPI in EWS mode opens its data by path
				// through the backup set; this includes an exported MAPI message.
				uis =
					backupSet.getUserInputStream(diskFilePath, localFolder, encryptionEnabled,
						cw,
						diskFileSize,
						useEncryptedRAF,
						jobContext.getBlockOption(backupFile, deduplicate),
						null,
						backupFile.getStreamKey(),
						jobContext.encryptionEnabled,
						sourceManager,
						deduplicate,
						backupFile,
						isLargeFileModeForNonEWS,
						jobContext.transferLimiter, jobContext.getTransferListener());
			}
			else if (fis != null)
			{
				// EWS and Exchange Online data come only from the stream found above, sized with
				// toUploadSize as in isLargeFile. If no stream was found, uis stays null and the
				// IOException below ends the file.
				long uploadSize = BackupFile.toUploadSize(diskFileSize);
				uis = backupSet.getUserInputStream(cw, fis,
					deduplicate, backupFile, backupFile.getFullPath(), uploadSize,
					null, encryptionType, useEncryptedRAF, isLargeFileModeForNonEWS,
					jobContext.transferLimiter, jobContext.getTransferListener());

				if(sourceManager instanceof ExchangeBackupManager)
				{
					// The source's own entry supplies the modified time and size text written onto
					// the upload entry below.
					nativeEntry2 = sourceManager.getFileEntry(diskFilePath);
				}
			}

			if(uis == null)
			{
				throw new IOException(MessageBundle.instance.getMessage("FAILED_TO_GET_INPUTSTREAM",
					backupSetting.getLocale(),
					new Object[]{diskFilePath}));
			}

			String tempCrypto = cw.getCipherInfo();

			// The upload works on a copy. The caller's entry changes only through the crypto
			// fields copied back afterwards.
			FileTypeChecker backFileWithFtp = new FileTypeChecker(backupFile);
			backFileWithFtp.setBackupJob(backupJob);
			backFileWithFtp.setCipherInfo(tempCrypto);
			backFileWithFtp.setStatus("Current");
			backFileWithFtp.setEncryptionType(encryptionType);

			if (nativeEntry2 != null)
			{
				backFileWithFtp.setModifiedTimeText(""+nativeEntry2.getLastModified());
				backFileWithFtp.setSizeText(""+nativeEntry2.getSize());
			}

			if (ExceptionFormatter.debug)
			{
				logger.logDebug("[BackupRequestTask.Cloud.backupFile] Crypto for " + backFileWithFtp.getFullPath() + " is " + tempCrypto);
			}

			backFileWithFtp.setTargetBackupJob(backupJob);

			// Action "new" is sent as "new"; any other action is sent as an update.
			uploadFile(backFileWithFtp.getFullPath(),
					backFileWithFtp,
					uis, pr, fbl,
					"new".equals(pr.getAction()) ? "new" : "upd");

			// A stop during the upload leaves the caller's entry without crypto results.
			if(stopped)
			{
				return;
			}
			
			// The caller's entry receives the key material and original size produced by the
			// upload.
			backupFile.setCryptoKey(backFileWithFtp.getCryptoKey());
			backupFile.setCipherToken(backFileWithFtp.getCipherToken());
			backupFile.setKeyHint(backFileWithFtp.getKeyHint());
			backupFile.setKeyProtected(backFileWithFtp.getKeyProtected());
			backupFile.setOriginalSize(backFileWithFtp.getOriginalSize());
		}
		catch(com.ixdaria.restore.FileChangedException bfo)
		{
			/* copy the source file to a temporary file and upload that copy once */
			if(reuploadCount > 0)
			{
				// Only one re-upload is made while reuploadCount is zero; a further change marks
				// the file as failed and rethrows.
				logger.addFailedFile(backupFile.getFullPath());
				throw bfo;
			}
			else
			{
				reuploadCount ++ ;
			}
			logger.logInfo("Re-Upload file, reason = " + bfo.getMessage());
			String tmpSourceFileName = backupFile.getSourcePath();
			File tmpSourceFile = new File(tmpSourceFileName);

			File logParentDir = new File(backupSet.getWorkingDir(), backupSet.getID());
			// A name-based UUID of the source path always gives the same copy name for the same
			// path, inside working dir/ID.
			String logDivName = UUID.nameUUIDFromBytes(tmpSourceFileName.getBytes("UTF8")).toString();

			File newSourceFile = new File(logParentDir, logDivName);
			com.ixdaria.afc.util.FileUtil.copy(tmpSourceFile, newSourceFile);

			// The entry now points at the copy, and its length replaces every size field, so the
			// recursive call reads the copy instead of the changing original.
			backupFile.setSourcePath(newSourceFile.getAbsolutePath());
			long fileLength = newSourceFile.length();
			backupFile.setFileSize(fileLength);
			backupFile.setSourceFileSize(fileLength);
			backupFile.setSizeText(Long.toString(fileLength));

			String message = "Copy " + tmpSourceFile.getAbsolutePath() + " (" + backupFile.getFileSize() + " bytes) to " + newSourceFile.getAbsolutePath() + " (" + fileLength + " bytes)";
			logger.logInfo(message);

			try
			{
				// In this recursive attempt, the copy is deleted afterwards whether the upload
				// succeeds or fails.
				backupFile(pr, fbl, backupFile, fis);
			}
			finally
			{
				com.ixdaria.afc.util.FileUtil.delete(newSourceFile);
			}
		}
		catch(Throwable t)
		{
			// Errors thrown inside the FileChangedException handler do not reach this catch, so t1
			// stays null for them.
			t1 = t;
			throw t;
		}
		finally
		{
            if(uis != null)
            {
                try
                {
                    uis.release();
                }
                catch(Throwable t2)
                {
                	throw t1 != null ? t1 : t2;
                }
            }
            
            if (sourceFile != null && com.ixdaria.afc.util.FileUtil.exists(sourceFile))
            {
             	com.ixdaria.afc.util.FileUtil.delete(sourceFile); // release disk space (for MAPI export case)
            }
		}
	}

	/**
	 * Uploads a new revision of currentFileEntry, from uis or from bakFile when uis is null. It
	 * builds a history entry carrying the revision number and copies the resulting crypto fields
	 * back. The stream is released in the finally block here, but a return on stop happens before
	 * that point.
	 */
	protected void backupDeltaStream(File bakFile,
		FileTypeChecker currentFileEntry,
		FileBackupLog fbl,
		long revision,
		UserInputStream uis,
		CryptoInfo cw)
			throws BackupFileException, IOException, InterruptedException
	{
		if (stopped)
		{
			return;
		}

		int priority = getPriority();
		DeduplicationOption deduplicate = backupSetting.getDeduplicationOption(true, backupSet.getType(), currentFileEntry.getFullPath(), priority, backupSet.getDeduplicationSettings());

		// An entry without in-file delta must arrive as a ready stream; inFileDeltaOverride, when
		// set, replaces the entry's own flag.
		boolean isUseEWS = !currentFileEntry.isInFileDelta();
		if (inFileDeltaOverride != null)
		{
			isUseEWS = !inFileDeltaOverride.booleanValue();
		}

		if (isUseEWS && (uis == null))
		{
			throw new RuntimeException("[BackupRequestTask.backupDelta] Unexpected case to backup delta without delta stream");
		}

		// With a stream the entry's recorded size is used; otherwise the length of bakFile on
		// disk.
		long bakFileSize = (uis != null) ? currentFileEntry.getFileSize() : bakFile.length();

		int index = 0;
		boolean useEncryptedRAF = backupSet.useEncryptedRAF();

		String currentFileEntryFullPath = getDisplayPath(currentFileEntry);
		String versionKey = getVersionKey();

		UploadInfo imbms = new UploadInfo("upd", versionKey, currentFileEntryFullPath, "", index);

		String bsName = bakFile.getAbsolutePath();

        String tatPath = currentFileEntry.getFullPath();
		String state = "Current";

		backupSet.getCrypto(backupSetting, jobContext.encryptionEnabled, bsName, bakFileSize);

		if(uis == null)
		{
			// FileInputStream is opened directly only when the runtime option is on and the set
			// type is FILE; otherwise the set opens the path itself.
			if(RuntimeOptions.useFileInputStream && "FILE".equals(backupSet.getType()))
			{
				FileInputStream fisf = new FileInputStream(bsName);
				uis = backupSet.getUserInputStream(cw, fisf, deduplicate, currentFileEntry, tatPath,
						bakFileSize, null, 0, useEncryptedRAF, isUseEWS,
						jobContext.transferLimiter, jobContext.getTransferListener());
			}
			else
			{
				uis = backupSet.getUserInputStream(bsName, true, false, cw, bakFileSize,
						useEncryptedRAF,
						jobContext.getBlockOption(currentFileEntry, deduplicate),
						null, "", jobContext.encryptionEnabled,
						null, deduplicate,
						currentFileEntry, isUseEWS, jobContext.transferLimiter, jobContext.getTransferListener());
			}
		}

		try
		{
			String tempCrypto = cw.getCipherInfo();

			FileTypeChecker historyEntry = new FileTypeChecker(currentFileEntry.getType(), backupJob, tatPath,
					currentFileEntry.getLastModified(),
					currentFileEntry.getCreatedTime(),
					tempCrypto,
					false,
					"400",
					bakFileSize,
					bakFileSize,
					state,
					-1,
					-1,
					currentFileEntry.getOriginalBackupJob(),
					currentFileEntry.getEntryId(),
					currentFileEntry.getFileAttributes(),
					currentFileEntry.getOwner(),
					currentFileEntry.getGroup(),
					currentFileEntry.getPermission(),
					currentFileEntry.getAcl(),
					currentFileEntry.getAccessTime(),
					currentFileEntry.getCreationTimeText(),
					currentFileEntry.getShortName(),
					currentFileEntry.getLinkTarget(),
					currentFileEntry.getExtType(),
					currentFileEntry.getSizeText(),
					currentFileEntry.getExtInfo(),
					currentFileEntry.getOsType(),
					tatPath,
					currentFileEntry.getEncryptionInfo(),
					currentFileEntry.getHostName(),
					currentFileEntry.getVolumeName(),
					currentFileEntry.getRestoreStatus(),
					currentFileEntry.getStreamKey(),
					revision,
					"",
					null,
					currentFileEntry.getRemoteId(),
					currentFileEntry.getRemotePath(),
					currentFileEntry.getRemoteVersion(),
					currentFileEntry.getRemoteTag(),
					"",
					currentFileEntry.getUploadId());
			historyEntry.setUploadId(currentFileEntry.getUploadId());
			// In-file delta starts from the entry's candidate flag and is replaced below when
			// delta info exists.
			historyEntry.setInFileDelta(currentFileEntry.isDeltaCandidate());
			historyEntry.setSelection(currentFileEntry.getSelection());

			if(currentFileEntry.isOverride())
			{
				// Override entries get an unlimited version limit; all others get -1.
				historyEntry.setVersionLimit(Integer.MAX_VALUE);
			}
			else
			{
				historyEntry.setVersionLimit(-1);
			}

			if(currentFileEntry.getDeltaInfo() != null)
			{
				if(inFileDeltaOverride != null)
				{
					historyEntry.setInFileDelta(inFileDeltaOverride.booleanValue());
				}
				else
				{
					historyEntry.setInFileDelta(currentFileEntry.isInFileDelta());
				}
			}

			// This replaces the upload id set just above, so the history entry is uploaded under
			// the pending upload id.
			historyEntry.setUploadId(currentFileEntry.getPendingUploadId());

			uploadFile(tatPath, historyEntry, uis, imbms, fbl,
					"upd");

			currentFileEntry.setCryptoKey(historyEntry.getCryptoKey());
			currentFileEntry.setCipherToken(historyEntry.getCipherToken());
			currentFileEntry.setKeyHint(historyEntry.getKeyHint());
			currentFileEntry.setKeyProtected(historyEntry.getKeyProtected());
			currentFileEntry.setOriginalSize(historyEntry.getOriginalSize());
		}
		finally
		{
			uis.release();
		}
	}

	protected void uploadLocalFile(String tfn, File localFile, UploadInfo uim, String originalBackupJob,
		FileBackupLog fbl) throws BackupFileException, IOException
	{
		String action = uim.getAction();
		if ("new".equals(action))
		{
			// The file is counted before the stop check, so a stopped task still records it;
			// actions other than new and upd are not counted.
			statListener.addFile(FileChangeType.NEW_FILE, localFile.length());
		}
		else if ("upd".equals(action))
		{
			statListener.addFile(FileChangeType.UPDATE_FILE, localFile.length());
		}

		if (stopped)
		{
			return;
		}

		String state = "Current";
		long fileLength = localFile.length();
		UserInputStream uis = new SizedUserInputStream(StreamFactory.open(localFile.getAbsolutePath(), false), fileLength);

		try
		{
			String sizeText = Long.toString(fileLength);
			int blockIndex = -1;
			int encryptionType = -1;
			String cipherInfo = "562949953429505";

			// "-1" stands for the current backup job
			if ("-1".equals(originalBackupJob))
			{
				originalBackupJob = backupJob;
			}

			String lastModified = Long.toString(localFile.lastModified());
			// Type "DC" makes FileBackupLog.setMessage prefix this file's log line with "[DC] ".
			FileTypeChecker localEntry = new FileTypeChecker("DC", backupJob, tfn, lastModified, 0L, cipherInfo, false, "400",
					localFile.length(), fileLength, state, blockIndex, encryptionType, originalBackupJob,
					"", "", "", "", "", "", "", "", "", "", "",
					sizeText, "", "", localFile.getAbsolutePath(), "");
			localEntry.setSelection(currentFile.getSelection());
			localEntry.setVersionLimit(Integer.MAX_VALUE);

			uploadFile(tfn, localEntry, uis, uim, fbl, "new".equals(action) ? "new" : "upd");
		}
		finally
		{
			uis.release();
		}
	}

	protected void backupDeltaFile(UploadInfo uim, FileBackupLog fbl, String isType)
			throws TransferException, BackupFileException
	{
		if (stopped)
		{
			return;
		}

		// Works on a copy of currentFile marked as a local backup of this job, so currentFile
		// itself is unchanged.
		FileTypeChecker w = new FileTypeChecker(currentFile);
		w.setBackupJob(backupJob);
		w.setStatus("Current");
		w.setBlockIndex(-1);
		w.setEncryptionType(-1);

		w.setTargetBackupJob(backupJob);
		w.setLocalBackup(true);

		// An existing restore flag becomes "T" when the restore status is 0 and "F" otherwise.
		if(w.hasRestoreFlag()) {
			w.setRestoreFlag(w.getRestoreStatus() == 0 ? "T" : "F");
		}

		String diffEntFullName = w.getFullPath();

		String historyFileId = getDisplayPath(w);

		// uim may be null; when it is given, its path is set to the display path logged for this
		// file.
		if (uim != null)
		{
			uim.filePath = historyFileId;
		}

		fbl.setup(w, backupSet, mapiManager, sourceManager, backupSetting.getLocale());

		try
		{
			if(false)
            {
                throw (ChecksumMismatchException) null;
            }

            int priority = getPriority();
            DeduplicationOption deduplicate = backupSetting.getDeduplicationOption(true, backupSet.getType(), diffEntFullName, priority, backupSet.getDeduplicationSettings());

			// No stream is passed here. The flag after deltaCache is false, and the one after it
			// is true only when deduplication is both enabled and applicable.
			transferStream("Current",
				diffEntFullName,
				w,
				null,
				backupJob,
				w.getType(),
				uim,
				deltaCache,
				false,
				deduplicate.isEnabled() && deduplicate.isApplicable(),
				isType);

			statListener.fileCompleted(w);
		}
		catch(ChecksumMismatchException sfe)
		{
			// A checksum mismatch becomes a BackupFileException whose localized message names the
			// file and both checksums.
			throw new BackupFileException(MessageBundle.instance.getMessage("BS_DELTA_FILE_CHECKSUM_INCORRECT", backupSetting.getLocale(), new Object[] { diffEntFullName, sfe.getExpected(), sfe.getActual() }));
		}
	}

    private void uploadFile(String tfn, FileTypeChecker fFileCopy, UserInputStream uis, UploadInfo uim,
                            FileBackupLog fbl,  String isType)
		throws UploadException, TransferException, BackupFileException
	{
		if (stopped)
		{
			return;
		}

		// Each upload gets a fresh UploadContext and no value offset, so nothing carries over from
		// an earlier upload of the same entry object.
		fFileCopy.setUploadContext(new UploadContext(backupJob, fFileCopy, false));

		fFileCopy.setValueOffset((ValueOffset) null);

		// The log entry is refilled from this entry, and its message label comes from the entry
		// type, e.g. type DC gives "[DC] ".
		fbl.setup(fFileCopy, backupSet, mapiManager, sourceManager, backupSetting.getLocale());
		fbl.setMessage(fFileCopy.getType(), getDisplayPath(fFileCopy));

		TypeValidator.check(fFileCopy.getType());

		// In-file delta entries pass true as deleteWholeLocalFile to the transfer.
		boolean deleteWholeLocalFile = fFileCopy.isInFileDelta();
		int priority = getPriority();
		DeduplicationOption deduplicate = backupSetting.getDeduplicationOption(true, backupSet.getType(), tfn, priority, backupSet.getDeduplicationSettings());

		try
		{
			if(false)
            {
                throw (ChecksumMismatchException) null;
            }

            long sz = fFileCopy.getFileSize();
			// files below 5 MB are sent without a progress updater thread
			if(sz < 5242880L)
			{
				transferStream("Current",
					tfn,
					fFileCopy,
					uis,
					backupJob,
					fFileCopy.getType(),
					uim,
					deltaCache,
					deleteWholeLocalFile,
					deduplicate.isEnabled() && deduplicate.isApplicable(),
					isType);

				// Small files report all their progress once, from the stream's totals after the
				// transfer.
				statListener.addProgress(fFileCopy, uis.getReadBytes(), uis.getChecksumBytes());
				statListener.fileCompleted(fFileCopy);
			}
			else
			{
				// Larger files get a daemon updater that reports progress every 500 ms while
				// transferStream runs. The stop call in finally ends it even when the transfer
				// throws.
				CloudBackupStatUpdater cbsu = new CloudBackupStatUpdater(uis, statListener, fFileCopy);
				Thread cbsuThread = new Thread(BackupTask.threadGroup, cbsu, "[CloudBackupStatUpdater]" + tfn);
				cbsuThread.setDaemon(true);
				cbsuThread.start();
				try
				{
					transferStream("Current",
						tfn,
						fFileCopy,
						uis,
						backupJob,
						fFileCopy.getType(),
						uim,
						deltaCache,
						deleteWholeLocalFile,
						deduplicate.isEnabled() &&
						deduplicate.isApplicable(),
						isType);

					statListener.fileCompleted(fFileCopy);
				}
				finally
				{
					cbsu.stop();
				}
			}
			
			if (uis instanceof VirtualDiskInputStream &&
				(BackupSet.isZeroOutVirtualDiskSwapFile(deduplicate, backupSet.getType()) ||
					BackupSet.isZeroOutVirtualDiskUnAllocatedClusters(deduplicate, backupSet.getType())))
		    {	
				VirtualDiskInputStream pstisf = (VirtualDiskInputStream)uis;
		    	// A value of -1 means nothing of that kind was skipped; the warning appears when
		    	// either value is not -1.
		    	long offset = pstisf.getSkippedSwapFileSize(), xcled = pstisf.getSkippedUnallocatedSize();
				if (offset != -1 || xcled != -1)
				{
					String skipMsg = MessageBundle.instance.getMessage("SKIP_VIRTUAL_DISK_DATA", locale,
							com.ixdaria.afc.util.SizeFormat.format(offset), com.ixdaria.afc.util.SizeFormat.format(xcled));
					logger.logWarning(skipMsg);
				}
		    }
		}
		catch(ChecksumMismatchException sfe)
		{
			throw new BackupFileException(MessageBundle.instance.getMessage("BS_DELTA_FILE_CHECKSUM_INCORRECT", backupSetting.getLocale(), new Object[] { tfn, sfe.getExpected(), sfe.getActual() }));
		}

		if (stopped)
		{
			return;
		}

		// For SharePoint raw and history files, the source size becomes the number of bytes
		// actually read.
		if((sourceManager instanceof SharePointSourceManager))
        {
			String extType = fFileCopy.getExtType();
			if (ExtType.RAW_FILE.name().equals(extType) ||
				ExtType.HISTORY_FILE.name().equals(extType))
			{
				fFileCopy.setSourceFileSize(uis.getReadBytes());
			}
        }

		fbl.setSizes(uis.getChecksumBytes(), uis.getReadBytes()); // for update session statistic
	}

	/**
	 * transferIndex advances in finally, so every call, failed or not, uses the current value and
	 * the next call gets one more: calls with 0 and 1 are followed by 2 even if the second one
	 * failed.
	 */
	protected void transferStream(String fVersionString, String fNonCryptoName,
								  BackupFile ftc, UserInputStream uis,
								  String sCryptoPath,
								  String sCipherToken, UploadInfo uim,
								  BackupSetStats deltaCache,
								  boolean deleteWholeLocalFile,
								  boolean deleteRecoveryKeyFileIfExistInCrypto,
								  String isType) throws TransferException
	{
		try
		{
			deltaManager.transfer(fVersionString, fNonCryptoName, ftc, uis,
				sCryptoPath, sCipherToken, uim,
				deltaCache, deleteWholeLocalFile, deleteRecoveryKeyFileIfExistInCrypto,
				transferIndex,
				isType, jobContext.getSessionInfo());
		}
		finally
		{
			transferIndex ++;
		}
	}

    private boolean isLargeFile(String backupSetTyp, BackupFile file, long size)
    {
    	// if specified, it can be true (large file) or false (small file)
    	if (inFileDeltaOverride != null)
    	{
        	return !inFileDeltaOverride;
    	}
    	
		boolean isLargeFile = false;
		
		// In virtualization sets a virtual disk is always large; their other files still go
		// through the size test.
		if ("Microsoft Windows Virtualization".equals(backupSetTyp))
		{
	    	if (MSVMManager.isVirtualDisk(file.getFullPath()))
			{
				isLargeFile = true;
			}
		}
		else if ("Office 365 Exchange Online".equals(backupSetTyp) ||
				(  "Microsoft Exchange Mail (MAPI)".equals(backupSetTyp) &&
				  "EWS".equals(backupSet.getExchangeServerMailMode()) ))
		{
			// Exchange Online and EWS sizes are converted by toUploadSize before the comparison,
			// matching the size given to their upload stream.
			size = BackupFile.toUploadSize(size);
		}

		// The test is strictly greater, so a size equal to ChunkStream.largeFileSize counts as
		// small.
		if (size > ChunkStream.largeFileSize)
		{
			isLargeFile = true;
		}

		return isLargeFile;
    }
}
