/*
 * Abstract base for backup tasks that send one item's data through an UploadManager. Each backup
 * method builds a BackupFileInfo for the item and wraps its bytes in a BlockReader, then passes
 * both to uploadBackupData, which logs the entry, uploads it and feeds statTracker. backupFile
 * reads source items and, when asked, writes a delta checksum file while it reads.
 * backupLocalFile, backupDcFile and backupChangedFile upload a local file, and backupCurrentFile
 * uploads metadata with no data stream. Every upload call shares the one dataBuffer, and release
 * shuts the upload manager down after the base class releases.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.FeatureFlags;
import com.ixdaria.afc.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BackupRequestTask extends BackupTask
{
	/**
	 * Used by every upload in this task and shut down in release.
	 */
	protected UploadManager uploadManager;
	/**
	 * The same summary object is passed to each upload call, so results build up across all files
	 * this task sends.
	 */
	protected BackupSummary dataBuffer = new BackupSummary();

	public BackupRequestTask(BackupSet backupSet, BackupFileInfo bfi, UploadManager uploadManager, VmSession mapiManager, ReplayCounter counter, BackupSettings settings, BackupStatus backupStatus)
	{
		// The fourth base-class argument is always null here; only the upload manager is kept
		// locally.
		super(backupSet, bfi, counter, null, mapiManager, settings, backupStatus);

		this.uploadManager = uploadManager;
	}

	@Override
	public void release()
	{
		super.release();

		// The null check lets a task built without an upload manager still release.
		if (uploadManager != null)
		{
			uploadManager.shutdown();
		}
	}

	/**
	 * For the two mail source types, the real size is found first, either by exporting the message
	 * to a temp file or by opening a stream, and the totals in statTracker are corrected. The
	 * method then picks a reader, with a checksum output when delta is on, and uploads. Export or
	 * stream-open failures log and return without uploading, and the finally block always closes
	 * the reader and checksum stream and removes any temp file.
	 */
	protected void backupFile(File checksumFile, FileEntry fileEntry, BackupStatLog log) throws IndexIOException, IOException, InterruptedException
	{
		// Set to true after a successful export, so the reader is opened in message mode on the
		// exported file.
		boolean mapiBackup = fileInfo.isMapiBackup();
		boolean isEncrypted = BackupFileInfo.isEncrypted(fileInfo.getFileFilter());
		BlockReader inputStream = null;
		DataOutputStream cOutputStream = null;
		boolean useEncryptedRAF = backupSourceManager.useEncryptedRAF();
		String filePath = null;
		long fileSize;
		File tempFile = null;
		InputStream originInputStream = null;
		try
		{
			filePath = fileInfo.getFilePath();

			fileSize = fileInfo.getFileSize();
			// Stays -1 unless the delta branch asks DeltaOptions for a version.
			int version = -1;	// normal backup no version

			// Only set on the online-stream paths; when set, its times replace those copied from
			// fileInfo.
			CloudEntry entry = null;

			String sourceType = backupSourceManager.getType();

			if ("Microsoft Exchange Mail (MAPI)".equals(sourceType) || "Office 365 Exchange Online".equals(sourceType))
			{
				// Exchange items are exported or streamed first to get their actual size

				File workingDir = new File(backupSourceManager.getWorkingDir() + File.separator + backupSourceManager.getID());
				// The working directory is the source's working dir plus its ID, created on first
				// use.
				if (!workingDir.exists())
				{
					FileUtil.mkdirs(workingDir, true);
				}

				// The export location is the parent of the item's file id path.
				String stgLocation = new File(fileInfo.getFileId()).getParent();

				String destDir = workingDir.getAbsolutePath();

				// If counter.next() returns 255, the name is prefix + "ff_upload", so each call in
				// a run gets a different name.
				String tempFileName = prefix + Integer.toHexString(counter.next()) + "_upload";

				// MAPI on an unsupported application version: export the message to a temp file
				if ("Microsoft Exchange Mail (MAPI)".equals(sourceType) && !VersionUtil.isSupported(backupSourceManager.getApplicationVersion()))
				{
					VmSession mapiManager = this.mapiManager;

					// A task built with no session cannot export, so this fails at once instead of
					// on a null call.
					if (mapiManager == null)
					{
						throw new MapiManagerException("MAPIExMessageBackupManager is not created");
					}

					// The lock covers only the export; the finally below unlocks on success,
					// failure and the early return alike.
					mapiManager.lock();

					try
					{
						// prepare backup to a temp file
						filePath = mapiManager.exportMessage(stgLocation, fileInfo.getSizeText(), destDir, tempFileName);

						mapiBackup = true;
					}
					catch (MapiException e)
					{
						// The log names the item by its computeChecksum value and the export
						// destination.
						String messageText = new StringBuilder()
						.append("[BackupRequestTask.backupFile] ")
						.append(MessageBundle.bundle.getMessage("UNEXPECTED_EXCEPTION", context.getLocale())).append(": ")
						.append(e.getMessage()).append(", ")
						.append(MessageBundle.bundle.getMessage("MAIL", context.getLocale())).append(" = \"")
						.append(computeChecksum(fileInfo)).append("\"").append(", ")
						.append(MessageBundle.bundle.getMessage("DESTINATION", context.getLocale())).append(" = \"")
						.append(destDir).append("\"").toString();

						if (MapiConstants.suppressStgFileAlreadyExists && e instanceof MapiSessionException)
						{
							// this specific error is logged as a warning instead of an error
							logger.warn(messageText);
						}
						else
						{
							logger.error(messageText);
						}
						// Skips this item; tempFile is still null, so the outer finally has no
						// file to delete.
						return;
					}
					finally
					{
						mapiManager.unlock();
					}

					// From here filePath points at the exported file, and its length replaces the
					// recorded size.
					tempFile = new File(filePath);
					fileSize = tempFile.length();
				}
				// otherwise the item is read through the Office 365 backup manager
				else if (backupManager instanceof ExchangeOnlineBackupManager)
				{
					try
					{
						// This local variable, cast to the online manager type, shadows the field.
						ExchangeOnlineBackupManager backupManager = (ExchangeOnlineBackupManager) this.backupManager;

						try
						{
							originInputStream = backupManager.openInputStream(filePath);
						}
						catch (StreamOpenException soe)
						{
							// skip the item that is corrupted or causing exception while opening the stream
							return;
						}

						// Only this stream type gives the length needed for the size below, so
						// anything else is rejected.
						if (!(originInputStream instanceof FireBytesTransferInputStream))
						{
							throw new RuntimeException("[BackupRequestTask.backupFile] Invalid InputStream, FireBytesTransferInputStream is expected.");
						}

						fileSize = ((FireBytesTransferInputStream) originInputStream).getLength();
					}
					catch (IOException e)
					{
						String messageText = new StringBuilder()
							.append("[BackupRequestTask.backupFile] ")
							.append(MessageBundle.bundle.getMessage("UNEXPECTED_EXCEPTION", context.getLocale())).append(": ")
							.append(e.getMessage()).append(", ")
							.append(MessageBundle.bundle.getMessage("MAIL", context.getLocale())).append(" = \"")
							.append(computeChecksum(fileInfo)).append("\"").append(", ")
							.append(MessageBundle.bundle.getMessage("DESTINATION", context.getLocale())).append(" = \"")
							.append(destDir).append("\"").toString();

						// An IOException while opening or sizing is logged with the same fields as
						// the export failure and the item is skipped.
						logger.error(messageText);

						return;
					}
				}
				else
				{
					// Reached when the source type is not the export case and backupManager is not
					// an ExchangeOnlineBackupManager.
					throw new RuntimeException("[BackupRequestTask.backupFile] Office 365 exchange online backup manager is not available.");
				}

				// updateTotal runs once before the size setters and once after, so the tracker
				// sees the old size and then the new one; moving either call past the setters
				// would pass the same size twice.
				statTracker.updateTotal(fileInfo, false);

				fileInfo.setFileSize(fileSize);
				fileInfo.setOriginalSize(fileSize);

				statTracker.updateTotal(fileInfo, true);
			}

			// The delta path needs a checksum file and an item whose delta is not disabled.
			if (checksumFile != null && !fileInfo.isDeltaDisabled())
			{
				// generate delta checksum
				DeltaOptions deltaOptions = new DeltaOptions(deltaFlags());

				// The delta version depends on the item's size.
				version = deltaOptions.getVersion(fileInfo.getFileSize());

				File checksumDir = checksumFile.getParentFile();

				if (checksumDir != null && !checksumDir.exists())
				{
					FileUtil.mkdirs(checksumDir, true);
				}

				// The checksum stream uses a 65536-byte buffer and is closed in the finally block
				// after the reader.
				cOutputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(checksumFile), 65536));

				// Other managers open by path; the online manager wraps the stream opened above
				// and also fetches the item's index entry for its times.
				if(!(backupManager instanceof ExchangeOnlineBackupManager))
				{
					inputStream = backupSourceManager.getUserInputStream(context, filePath, mapiBackup, isEncrypted, fileSize, cOutputStream, version, useEncryptedRAF, executor, null, this.fileInfo.getFileAttribute(), config.cryptoSettings, backupManager);
				}
				else if (originInputStream != null)
				{
					// If no stream was opened above, neither branch sets inputStream and the null
					// check below throws.
					inputStream = backupSourceManager.getUserInputStream(context, originInputStream, fileSize, cOutputStream, version, useEncryptedRAF, config.cryptoSettings);
					entry = ((ExchangeOnlineBackupManager)backupManager).getItemIndex().getEntry(filePath);
				}
			}
			else
			{
				// An empty cloud file is read from an empty in-memory array, so the source is
				// never opened.
				if ("Cloud File".equals(sourceType) && fileInfo.getFileSize() == 0)
				{
					InputStream in = new ByteArrayInputStream(new byte[0]);
					inputStream = backupSourceManager.getUserInputStream(context, in, fileSize, null, version, useEncryptedRAF, config.cryptoSettings);
				}
				else if ("Office 365 Exchange Online".equals(sourceType))
				{
					// These branches wrap the opened stream with no checksum output; with no
					// stream the reader stays null.
					if (originInputStream != null)
					{
						inputStream = backupSourceManager.getUserInputStream(context, originInputStream, fileSize, null, version, useEncryptedRAF, config.cryptoSettings);
						entry = ((ExchangeOnlineBackupManager)backupManager).getItemIndex().getEntry(filePath);
					}
				}
				else if ("Microsoft Exchange Mail (MAPI)".equals(sourceType) && VersionUtil.isSupported(backupSourceManager.getApplicationVersion()))
				{
					if (originInputStream != null)
					{
						inputStream = backupSourceManager.getUserInputStream(context, originInputStream, fileSize, null, version, useEncryptedRAF, config.cryptoSettings);
						entry = ((ExchangeOnlineBackupManager)backupManager).getItemIndex().getEntry(filePath);
					}
				}
				else
				{
					// Every other source type is read by path, with no checksum output.
					inputStream = backupSourceManager.getUserInputStream(context, filePath, mapiBackup, isEncrypted, fileSize, useEncryptedRAF, executor, null, this.fileInfo.getFileAttribute(), config.cryptoSettings, backupManager);
				}
			}

			// A missing reader becomes an IOException with a localized message naming filePath;
			// the finally block still cleans up.
			if(inputStream == null)
			{
				String message = MessageBundle.bundle.getMessage("FAILED_TO_GET_INPUTSTREAM", context.getLocale(), new Object[]{filePath});
				throw new IOException(message);
			}

			// The crypto algorithm name is stored on the uploaded info.
			String crypto = backupSourceManager.getCrypto(context, config.cryptoSettings).getAlgorithm();

			// The upload goes out with a copy of fileInfo marked with this job, subtype "Current"
			// and the chosen version.
			BackupFileInfo bfi = new BackupFileInfo(fileInfo);
			bfi.setJobId(jobId);
			bfi.setCrypto(crypto);
			bfi.setBackupSubType("Current");
			bfi.setVersion(version);

			if (entry != null)
			{
				// Times from the index entry are stored as decimal strings of the long values.
				bfi.setModifiedTime(Long.toString(entry.getModifiedTime()));
				bfi.setCreatedTime(Long.toString(entry.getCreatedTime()));
			}

			if (DebugUtil.enabled) logger.debug("[BackupRequestTask.Cloud.backupFile] Crypto for " + bfi.getFileId() + " is " + crypto);

			bfi.setDisplayJobId(jobId);

			uploadBackupData(bfi.getFileId(), bfi, inputStream, fileEntry, log);

			if (cancelled)
			{
				return;
			}
		}
		finally
		{
			// Closed in this order: reader, checksum stream, then the temp file is deleted if it
			// still exists.
			if (inputStream != null)
			{
				inputStream.close();
			}

			if (cOutputStream != null)
			{
				cOutputStream.close();
			}

			if (tempFile != null && FileUtil.exists(tempFile))
			{
				FileUtil.delete(tempFile);
			}
		}
	}

	/**
	 * Uploads a file that already exists on local disk. Stats are added by action ("new" or "upd",
	 * any other action adds none) before the cancel check, so a cancelled call still counts the
	 * file length. After the upload the manager is told the item is finished, as a checksum for
	 * type "C" and as a file otherwise.
	 */
	protected void backupLocalFile(String fileId, File checksumFile, String backupType, FileEntry fileEntry, String parentJobId, BackupStatLog log) throws IndexIOException, IOException
	{
		String crud = fileEntry.getAction();

		if ("new".equals(crud))
		{
			statTracker.addStat(StatType.NEW_FILE, checksumFile.length());
		}
		else if ("upd".equals(crud))
		{
			statTracker.addStat(StatType.UPDATE_FILE, checksumFile.length());
		}

		if (cancelled)
		{
			return;
		}

		int version = -1;	// normal backup no version
		String backupSubTypeCurrent = "Current";

		// The reader is opened before the try and closed in its finally block.
		BlockReader inputStream = new FileBlockReader(checksumFile.getAbsolutePath(), checksumFile.length(), false);
		try
		{
			long fileSize = checksumFile.length();
			String fileLen = Long.toString(fileSize);
			long attr = 0;
			String property = "8193";

			int seq = -1;

			// A parent job id of "-1" is replaced by the current job id.
			if ("-1".equals(parentJobId))
			{
				parentJobId = jobId;
			}

			String timestamp = Long.toString(checksumFile.lastModified());
			// The local file's length is used for both size fields, and its last-modified
			// milliseconds, as a string, for the timestamp.
			BackupFileInfo bfi = new BackupFileInfo(backupType, jobId, fileId, timestamp, attr, property, false, "400", checksumFile.length(), fileSize, backupSubTypeCurrent, version, seq, parentJobId, "", "", "", "", "", "", "", "", "", fileLen, "", "", checksumFile.getAbsolutePath(), "");
			bfi.setContentExtension(fileInfo.getContentExtension());
			bfi.setFlag(backupType);
			// Integer.MAX_VALUE is the same option backupChangedFile sets when indexing is
			// enabled.
			bfi.setIndexOption(Integer.MAX_VALUE);

			uploadBackupData(fileId, bfi, inputStream, fileEntry, log);

			if ("C".equals(backupType))
			{
				// Runs only if the upload returned normally; the finally block then closes the
				// reader.
				uploadManager.finishChecksum("Current", fileId);
			}
			else
			{
				uploadManager.finishFile("Current", fileId);
			}
		}
		finally
		{
			inputStream.close();
		}
	}

	/**
	 * Uploads the local file chksumFile as an update of the current item. If cancelled it returns
	 * before opening anything. Its FileEntry carries action "upd", fileHash() as flag and
	 * computeChecksum(fileInfo) as checksum.
	 */
	protected void backupChangedFile(File chksumFile, String backupType, File tmpFile, BackupStatLog log, long moveCount) throws IndexIOException, IOException, InterruptedException
	{
		if (cancelled) return;

		long len = chksumFile.length();
		int version = -1;

		// Holds the source's useEncryptedRAF setting and is passed in that argument slot; the path
		// reader below gets false as its isEncrypted argument.
		boolean isEncrypted = backupSourceManager.useEncryptedRAF();

		BlockReader inputStream = null;

		String checksum = computeChecksum(fileInfo);
		String flag = fileHash();
		FileEntry fileEntry = new FileEntry("upd", flag, checksum, "", 0);

		File checksumDir = tmpFile.getParentFile();

		// Creates tmpFile's parent directory if it is missing.
		if (checksumDir != null && !checksumDir.exists())
		{
			FileUtil.mkdirs(checksumDir, true);
		}

		String filePath = chksumFile.getAbsolutePath();

		String fileId = fileInfo.getFileId();
		String backupSubTypeCurrent = "Current";
		String parentJobId = fileInfo.getParentJobId();

		// With the feature flag on and a FILE source, the file is streamed through a plain
		// FileInputStream with version 0; otherwise it is opened by path in message mode.
		if (FeatureFlags.directFileStream && "FILE".equals(backupSourceManager.getType()))
		{
			FileInputStream fs = new FileInputStream(filePath);

			inputStream = backupSourceManager.getUserInputStream(context, fs, chksumFile.length(), null, 0, isEncrypted, config.cryptoSettings);
		}
		else
		{
			inputStream = backupSourceManager.getUserInputStream(context, filePath, true, false, len, isEncrypted, executor, null, "", config.cryptoSettings, null);
		}

		try
		{
			String crypto = backupSourceManager.getCrypto(context, config.cryptoSettings).getAlgorithm();

			// Metadata is copied from fileInfo, with len as both sizes, and moveCount is passed
			// through.
			BackupFileInfo bfi = new BackupFileInfo(
					backupType,
					jobId,
					fileId,
					fileInfo.getDate(),
					fileInfo.getAttributes(),
					crypto, false,
					"400", len, len,
					backupSubTypeCurrent, version,
					-1,	// seq
					parentJobId, fileInfo.getSizeText(),
					fileInfo.getAcl(),
					fileInfo.getSpecialInfo(),
					fileInfo.getPaclId(),
					fileInfo.getSourceDevice(),
					fileInfo.getFsType(),
					fileInfo.getLen1(),
					fileInfo.getLinkSource(),
					fileInfo.getAclId1(),
					fileInfo.getSid(),
					fileInfo.getAcl2(),
					fileInfo.getFileType(),
					fileId,
					fileInfo.getFileFilter(),
					fileInfo.getFileFlag(),
					fileInfo.getCreatedAt(),
					fileInfo.getFileContentType(),
					fileInfo.getFileAttribute(),
					moveCount,
					""	// file content extension
					);
			bfi.setContentExtension(fileInfo.getContentExtension());

			if (fileInfo.isIndexEnabled())
			{
				// create index
				bfi.setIndexOption(Integer.MAX_VALUE);
			}
			else
			{
				// no create index
				bfi.setIndexOption(-1);
			}

			uploadBackupData(fileId, bfi, inputStream, fileEntry, log);
		}
		finally
		{
			inputStream.close();
		}
	}

	/**
	 * Like backupLocalFile, but the type is always "DC", the file is read through FileStreams as a
	 * stream, and no finish call follows the upload.
	 */
	protected void backupDcFile(String fileId, File checksumFile, FileEntry fileEntry, String parentJobId, BackupStatLog log) throws IndexIOException, IOException
	{
		String crud = fileEntry.getAction();

		if ("new".equals(crud))
		{
			// Stats are added by action before the cancel check, as in backupLocalFile.
			statTracker.addStat(StatType.NEW_FILE, checksumFile.length());
		}
		else if ("upd".equals(crud))
		{
			statTracker.addStat(StatType.UPDATE_FILE, checksumFile.length());
		}

		if (cancelled)
		{
			return;
		}

		int version = -1;	// normal backup no version
		String backupSubTypeCurrent = "Current";

		long fileSize = checksumFile.length();
		// The reader is sized with the file length read just above.
		BlockReader inputStream = new StreamBlockReader(FileStreams.open(checksumFile.getAbsolutePath(), false), fileSize);
		try
		{
			String fileLen = Long.toString(fileSize);
			long attr = 0;
			String property = "8193";

			int seq = -1;

			if ("-1".equals(parentJobId))
			{
				parentJobId = jobId;
			}

			String timestamp = Long.toString(checksumFile.lastModified());
			BackupFileInfo bfi = new BackupFileInfo("DC", jobId, fileId, timestamp, attr, property, false, "400", checksumFile.length(), fileSize, backupSubTypeCurrent, version, seq, parentJobId, "", "", "", "", "", "", "", "", "", fileLen, "", "", checksumFile.getAbsolutePath(), "");
			bfi.setContentExtension(fileInfo.getContentExtension());
			bfi.setIndexOption(Integer.MAX_VALUE);

			uploadBackupData(fileId, bfi, inputStream, fileEntry, log);
		}
		finally
		{
			inputStream.close();
		}
	}

	/**
	 * Uploads only the item's metadata: the upload passes no stream, and supportAccelerator is
	 * false. The computed checksum is written into fileEntry when one is given, and a
	 * ChecksumException is turned into an IndexIOException with the expected and actual values.
	 */
	protected void backupCurrentFile(FileEntry fileEntry, BackupStatLog log) throws IndexIOException, IOException
	{
		if (cancelled)
		{
			return;
		}

		BackupFileInfo bfi = new BackupFileInfo(fileInfo);
		bfi.setJobId(jobId);
		bfi.setBackupSubType("Current");
		bfi.setSequence(-1);
		bfi.setVersion(-1);
		bfi.setDisplayJobId(jobId);
		bfi.setInfoOnly(true);

		if (bfi.needsTemporaryFlag())
		{
			// Content type 0 gives flag "T"; any other value gives "F".
			bfi.setFlag((bfi.getFileContentType() == 0)?"T":"F");
		}

		String fileId = bfi.getFileId();
		String chksum = computeChecksum(bfi);
		// The caller's entry gets the checksum of this copy, not of the original fileInfo.
		if(fileEntry != null) fileEntry.checksum = chksum;

		log.logBackup(bfi, backupSourceManager.getType(), backupSourceManager.getApplicationVersion(), mapiManager);

		try
		{
			uploadManager.upload("Current", fileId, bfi, null, jobId, bfi.getBackupType(), fileEntry, dataBuffer, false);
			statTracker.fileCompleted(bfi);
		}
		catch (ChecksumException e)
		{
			throw new IndexIOException(MessageBundle.bundle.getMessage("BS_DELTA_FILE_CHECKSUM_INCORRECT", context.getLocale(), new Object[]{fileId, Long.valueOf(e.getExpected()), Long.valueOf(e.getActual())}));
		}
	}

	/**
	 * Uploads the file data to the backup server.
	 */
	private void uploadBackupData(
			String fileId,
			BackupFileInfo fileInfo,
			BlockReader inputStream,
			FileEntry fileEntry,
			BackupStatLog statLog
			) throws IndexIOException, IOException
	{
		// A cancelled task returns before anything is logged or uploaded.
		if (cancelled)
		{
			return;
		}

		// The copy's attributes are built from the job id and the policy is cleared before logging
		// and upload.
		fileInfo.setFileAttributes(new FileAttributes(jobId, fileInfo));
		fileInfo.setPolicy((BackupPolicy)null);

		statLog.logBackup(fileInfo, backupSourceManager.getType(), backupSourceManager.getApplicationVersion(), mapiManager);

		// The log message is replaced by the backup type tag and the item's checksum in place of
		// the path set by logBackup.
		statLog.setMessage(fileInfo.getBackupType(), computeChecksum(fileInfo));

		// The accelerator is offered only for types that map to FileMode.FILE with no encryption
		// key.
		boolean supportAccelerator = FileMode.fromType(fileInfo.getBackupType()) == FileMode.FILE && fileInfo.getEncryptionKey() == null;

		try
		{
			// Below 5,242,880 bytes (5 × 1024 × 1024) progress is added once after the upload; for
			// example a 1,000,000-byte file reports all its bytes in one call.
			if (fileInfo.getFileSize() < 5242880L)
			{
				// small file: upload and update the statistics afterwards
				uploadManager.upload("Current", fileId, fileInfo, inputStream, jobId, fileInfo.getBackupType(), fileEntry, dataBuffer, supportAccelerator);
				statTracker.addProgress(fileInfo, inputStream.getSourceBytes(), inputStream.getDestBytes());
				statTracker.fileCompleted(fileInfo);
			}
			else
			{
				// For live backup progress, start a thread to keep track of the number of bytes processed
				CloudBackupStatUpdater statUpdater = new CloudBackupStatUpdater(inputStream, statTracker, fileInfo);
				String updaterThreadName = "[CloudBackupStatUpdater]" + fileId;
				Thread updaterThread = new Thread(threadGroup, statUpdater, updaterThreadName);
				// As a daemon, the updater thread cannot keep the JVM alive.
				updaterThread.setDaemon(true);
				updaterThread.start();

				try
				{
					uploadManager.upload("Current", fileId, fileInfo, inputStream, jobId, fileInfo.getBackupType(), fileEntry, dataBuffer, supportAccelerator);
				}
				finally
				{
					// The updater is terminated even if the upload throws.
					statUpdater.terminate();
				}
			}
		}
		catch(ChecksumException e)
		{
			// The exception's expected and actual values are placed in the localized message.
			throw new IndexIOException(MessageBundle.bundle.getMessage("BS_DELTA_FILE_CHECKSUM_INCORRECT", context.getLocale(), new Object[]{fileId, Long.valueOf(e.getExpected()), Long.valueOf(e.getActual())}));
		}

		// Runs only after a normal upload, and records the reader's counted bytes in place of the
		// sizes taken from fileInfo.
		statLog.setSizes(inputStream.getDestBytes(), inputStream.getSourceBytes());
	}
}
