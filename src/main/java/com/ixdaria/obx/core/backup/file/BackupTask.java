/*
 * Uploads backup data to the destination through CloudBasic.backupFile. backupFile first finds a
 * source stream: a MAPI export written to disk, an online-service stream, node-stored raw or
 * history data, metadata text, or a local path. It wraps that stream with the destination's crypto
 * and writes block metadata to a local file when one is given. uploadFile, backupUpdatedFile and
 * backupDataCopy build a VmBackupFile for a local file, while backupDeltaFile starts from the
 * task's source entry and calls saveFile directly. The others hand off to transferFile, which keys
 * the request, refreshes the progress listener and calls saveFile.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.io.Crypto;
import com.ixdaria.afc.io.FileStreams;
import com.ixdaria.afc.io.FileUserInputStream;
import com.ixdaria.afc.io.StreamUserInputStream;
import com.ixdaria.afc.io.UserInputStream;
import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.afc.microsoft.MSVMManager;
import com.ixdaria.afc.microsoft.MapiException;
import com.ixdaria.afc.microsoft.MapiSkippableException;
import com.ixdaria.afc.microsoft.MapiTraceConfig;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.util.SystemConfig;
import com.ixdaria.backup.BackupFileEntry;
import com.ixdaria.backup.BackupFileKey;
import com.ixdaria.backup.BackupOptions;
import com.ixdaria.backup.BlockCalculator;
import com.ixdaria.backup.ChecksumMismatchException;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.CloudException;
import com.ixdaria.backup.CloudManager;
import com.ixdaria.backup.EntryCollector;
import com.ixdaria.backup.EntryType;
import com.ixdaria.backup.ExceptionFormatter;
import com.ixdaria.backup.ExchangeOnlineBackupMgr;
import com.ixdaria.backup.FileActionInfo;
import com.ixdaria.backup.FileAttribute;
import com.ixdaria.backup.FileKind;
import com.ixdaria.backup.FileStatType;
import com.ixdaria.backup.FineLog;
import com.ixdaria.backup.FireBytesTransferInputStream;
import com.ixdaria.backup.HistoryFileReader;
import com.ixdaria.backup.Messages;
import com.ixdaria.backup.NodeConnection;
import com.ixdaria.backup.NodeStore;
import com.ixdaria.backup.NonFatalDefaultExpt;
import com.ixdaria.backup.NonFatalDetailExpt;
import com.ixdaria.backup.RawFileReader;
import com.ixdaria.backup.RemoteFileInfo;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.ReuploadRequiredException;
import com.ixdaria.backup.SharePointOnlineBackupMgr;
import com.ixdaria.backup.VmBackupFile;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public abstract class BackupTask extends BackupTask2
{
	/**
	 * Receives the saveFile, finishFile, findFile and removeFile calls made here, and close()
	 * closes it together with the task.
	 */
	protected CloudBasic backupManager;

	/**
	 * Passed as the cache argument on every saveFile call from this task, so one collector spans
	 * all files the task saves.
	 */
	protected EntryCollector fileCache = new EntryCollector();

	public BackupTask(BackupJob backupJob, VmBackupFile sourceEntry, CloudBasic backupManager, ReplayStats replayStats)
	{
		// Leaves the MAPI manager, options and cloud backup manager null, so backupFile throws
		// BackupTaskException for a MAPI destination that is not in EWS mode.
		this(backupJob, sourceEntry, backupManager, null, replayStats, null, null);
	}

	public BackupTask(BackupJob backupJob, VmBackupFile sourceEntry, CloudBasic backupManager, MAPIExMessageBackupManager mapiManager, ReplayStats replayStats, BackupOptions options, AbstractCloudBackupMgr cloudBackupMgr)
	{
		super(backupJob, sourceEntry, replayStats, null, mapiManager, options, cloudBackupMgr);

		this.backupManager = backupManager;
	}

	/**
	 * Closes this task
	 */
	@Override
	public void close()
	{
		// Parent resources are closed first, then the backup manager if one was given.
		super.close();

		if (backupManager != null)
		{
			backupManager.close();
		}
	}

	/**
	 * Backup file.
	 *
	 * For Exchange MAPI the mail is exported to a file in the working directory first. For Office 365 the data
	 * comes from the given stream, from the metadata text of the request or from the source manager, and its
	 * length overwrites the size of the request.
	 *
	 * @param file
	 * @param oldDBInfo
	 * @param bl
	 * @param request
	 * @param streamIn
	 */
	protected void backupFile(File file, FileActionInfo oldDBInfo, BackupProgressListener bl, VmBackupFile request, InputStream streamIn) throws CloudException, FileBackupException, IOException, InterruptedException
	{
		// Checked on entry so nothing is exported or opened for a cancelled task.
		if (cancelled) return;

		// fromFile is forced to true after a MAPI export, so the later path-based stream reads the
		// exported file from disk.
		boolean fromFile     = request.isFromFile();
		boolean compressible = VmBackupFile.isCompressible(request.getCompressFlag());
		boolean encryptedRAF = destination.useEncryptedRAF();

		String fileCipher;
		UserInputStream userStream = null;
		DataOutputStream metaOut = null;
		File exportedFile = null;
		try
		{
			FileAttribute attr = null;
			// Stays -1 unless a metadata file is written, in which case it becomes the block
			// count; it is both handed to the stream and stored as the entry's block count.
			int fileKey = -1;
			String path = request.getLocalPath();
			// Starts as the request length, but MAPI and online sources replace it with the real
			// length of the exported file or stream.
			long size = request.getLength();

			String destType = destination.getType();

			// For MAPI file
			if ("Microsoft Exchange Mail (MAPI)".equals(destType) ||
				"Office 365 Exchange Online".equals(destType))
			{
				// Set working directory for target
				File srcFile = new File(destination.getWorkingDir() + File.separator + destination.getID());

				if (!srcFile.exists()) {
					FileUtil.mkdirs(srcFile, true);
				}

				String absF = new File(request.getPath()).getParent();
				String uploadPath = srcFile.getAbsolutePath();

				String temp = tempFilePrefix + Integer.toHexString(idGen.next()) + "_upload"; // avoid same name for multi-threads

				if ("Microsoft Exchange Mail (MAPI)".equals(destType) &&
					!"EWS".equals(destination.getExchangeServerMailMode()))
				{
					if (mapiManager == null)
					{
						throw new BackupTaskException("MAPIExMessageBackupManager is not created");
					}

					// The export runs under the manager's lock, and the finally block releases it
					// whether or not the export throws.
					mapiManager.lock();

					try
					{
						path = mapiManager.exportMessage(absF, request.getItemId(), uploadPath, temp);

						fromFile = true;
					}
					catch (MapiException e) {
						String logMsg = "[BackupRequestTask.backupFile] " +
							Messages.bundle.getMessage("UNEXPECTED_EXCEPTION", jobInfo.getLocale()) + ": " + e.getMessage() + ", " +
							Messages.bundle.getMessage("MAIL", jobInfo.getLocale()) + " = \"" + getDisplayName(request) + "\", " +
							Messages.bundle.getMessage("DESTINATION", jobInfo.getLocale()) + " = \"" + uploadPath + "\"";

						if (MapiTraceConfig.skipEnabled && e instanceof MapiSkippableException) {
							logger.warn(logMsg);
						} else {
							logger.error(logMsg);
						}

						return;
					}
					finally
					{
						mapiManager.unlock();
					}

					// Use the size of the exported file
					exportedFile = new File(path);
					// From here on the outer finally deletes the exported file, whether the upload
					// succeeds or throws.
					size = exportedFile.length();
				}
				else if (sourceMgr instanceof ExchangeOnlineBackupMgr ||
						 sourceMgr instanceof SharePointOnlineBackupMgr)
				{
					try
					{
						// A supplied stream must be a FireBytesTransferInputStream, because its
						// own length becomes the upload size in place of the request's.
						if (streamIn != null)
						{
							if (!(streamIn instanceof FireBytesTransferInputStream)) {
								throw new RuntimeException("[BackupRequestTask.backupFile] Invalid InputStream, FireBytesTransferInputStream is expected." );
							}

							size = ((FireBytesTransferInputStream)streamIn).getLength();
						}
						else
						{
							String output = request.getSourceData();
							// An empty source-data string skips the metadata and node branches, so
							// streamIn stays null and the sourceMgr lookup below supplies the
							// stream.
							if (!"".equals(output))
							{
								String fileKind = request.getFileKind();

								if (fileKind.equals(FileKind.METADATA.name()))
								{
									// A metadata file has no InputStream bound; its text is
									// encoded and wrapped as ByteArrayInputStream here
									byte metabytes[] = output.getBytes("UTF8");
									// Size counts encoded bytes, not characters; for example, the
									// text "é1" gives 3.
									size = metabytes.length; 
									streamIn = new java.io.ByteArrayInputStream(metabytes);
								}
								else if (fileKind.equals(FileKind.RAW_FILE.name()) ||
										 fileKind.equals(FileKind.HISTORY_FILE.name()))
								{
									// Get stream from NodeStore
									CloudManager srcMgr   = sourceMgr.getCloudManager();
									// Node data needs exactly two tab-separated IDs in the source
									// data and a NodeStore manager. In any other case, or when no
									// node or connection is found, streamIn stays null and the
									// generic lookup below is used.
									String       backID[] = StringUtil.split(output, "\t");

									if (srcMgr instanceof NodeStore && backID.length == 2)
									{
										NodeStore store = (NodeStore)srcMgr; 
										NodeStore node = store.findNode(path);
										FineLog  fineLog = node != null ? new FineLog(node.getLogTarget()) : null;
										NodeConnection ndc = null;
										if (node != null)
											ndc = node.getConnection();
										if (ndc != null)
										{
											try
											{
	 											if (fileKind.equals(FileKind.HISTORY_FILE.name())) {
													streamIn = HistoryFileReader.open(ndc.getClient(), backID[0], backID[1], -1L, fineLog);
												}
												else {
													streamIn = RawFileReader.open(ndc.getClient(), backID[0], backID[1], request.getLength(), fineLog);
												}
											}
											catch (Exception e)
											{
												try
												{
													// Only NonFatalDetailExpt is logged as a missing
													// path and the item skipped. Any other exception is
													// rethrown once the finally block has run.
													if (!(e instanceof NonFatalDetailExpt)) {
														throw e;
													}
													logger.warn(Messages.bundle.getMessage("PATH_DOES_NOT_EXIST_MSG", jobInfo.getLocale(),
															new Object[] { getDisplayName(request), request.getPath(), request.getType() }));
												}
												finally
												{
													// Remove the metadata entry of the node file that could not be read
													if (!FileKind.HISTORY_FILE.name().equals(fileKind))
													{
														String mapped = ((BackupContext)backupContext).getMappedPath(request.getPath());
														if (mapped != null && !"".equals(mapped))
														{
															BackupFileEntry tempEntry = backupManager.findFile("Current", mapped, request.getType(), jobId);
															if (tempEntry != null)
															{
																logger.info("Remove metadata file: " + tempEntry);
																backupManager.removeFile(tempEntry.getCloudPath(), tempEntry);
															}
														}
													}
												}
												return;
											}
										}
									}
								}
							}

							// Reached when neither the metadata branch nor the node branch
							// produced a stream. A NonFatalDefaultExpt from the source manager
							// skips the item silently.
							if (streamIn == null)
							{
								try {
									streamIn = sourceMgr.getInputStream(path);
								}
								catch (NonFatalDefaultExpt nfe)
								{
									// skip this file
									return;
								}

								if (!(streamIn instanceof FireBytesTransferInputStream)) {
									throw new RuntimeException("[BackupRequestTask.backupFile] Invalid InputStream, FireBytesTransferInputStream is expected." );
								}

								size = ((FireBytesTransferInputStream)streamIn).getLength();
							}
						}
					}
					catch (NonFatalDetailExpt nfde)
					{
						// Caught first, so this exception propagates as it is instead of passing
						// through the logging and skipping clauses below.
						throw nfde;
					}
					catch (IOException e)
					{
						// A disk-full IOException is logged as fatal and the path is marked
						// failed; any other IOException is logged as an error. Either way the item
						// is skipped by returning.
						String msg = e.getMessage();
						if(msg.contains("There is not enough space on the disk"))
						{
							String logmsg = Messages.bundle.getMessage("BACKUP_FILE_ERROR", jobInfo.getLocale(),
									new Object[] { getDisplayName(request), request.getPath(), request.getType() } );
							logmsg = Messages.bundle.getMessage("MSG_WITH_REASON", jobInfo.getLocale(), new Object[] { logmsg, msg });
							logger.fatal(logmsg);
							logger.markFailed(request.getPath());
						}
						else
						{
							String logMsg = "[BackupRequestTask.backupFile] " +
												Messages.bundle.getMessage("UNEXPECTED_EXCEPTION", jobInfo.getLocale()) + ": " + msg + ", " +
												Messages.bundle.getMessage("MAIL", jobInfo.getLocale()) + " = \"" + getDisplayName(request) + "\", " +
												Messages.bundle.getMessage("DESTINATION", jobInfo.getLocale()) + " = \"" + uploadPath + "\"";
							logger.error(logMsg);
						}

						return;
					}
					catch (Exception e)
					{
						// Only an exception whose message contains "Null response" is logged and
						// skipped; every other one propagates.
						if (e.getMessage().contains("Null response"))
						{
							logger.error("[BackupRequestTask.backupFile] Null response");
							return;
						}
						else throw e;
					}
				}
				else {
					throw new RuntimeException("[BackupRequestTask.backupFile] Office 365 exchange / sharepoint online backup manager is not available.");
				}

				// updateTotal is called with false before the length change and with true after
				// it. This brackets the switch from the request's size to the size just measured.
				statListener.updateTotal(request, false);
				request.setLength(size);
				request.setEstimatedLength(size);
				statListener.updateTotal(request, true);
			}

			// Crypto is chosen for this path and size, and supplies the cipher recorded on the
			// uploaded entry.
			Crypto cr = destination.getCrypto(jobInfo, backupContext.encryptionKey, path, size);
			// Without a metadata file, or when the request skips it, the stream gets a null
			// metadata output and fileKey stays -1.
			if (null == file || request.isMetaFileSkipped())
			{
				// An empty cloud file still gets a stream, built on a zero-byte array, so its
				// entry is uploaded.
				if("Cloud File".equals(destType) && size == 0) {
					ByteArrayInputStream emptyIn = new ByteArrayInputStream(new byte[0]);
					userStream = destination.getUserInputStream(cr, emptyIn, size, null, fileKey, encryptedRAF);
				}
				else if ("Office 365 Exchange Online".equals(destType) ||
						 "Microsoft Exchange Mail (MAPI)".equals(destType) &&
						 "EWS".equals(destination.getExchangeServerMailMode()))
				{
					// For Office 365 and EWS destinations, a null streamIn leaves userStream null,
					// which ends in the IOException below.
					if (streamIn != null)
					{
						userStream = destination.getUserInputStream(cr, streamIn, size, null, fileKey, encryptedRAF);
						if (sourceMgr instanceof ExchangeOnlineBackupMgr) {
							attr = sourceMgr.getFileAttribute(path);
						}
					}
				}
				else {
					// Every other destination builds the stream from the path, honouring fromFile,
					// the compress flag and the request's stream options.
					userStream = destination.getUserInputStream(path, fromFile, compressible, cr, size, encryptedRAF,
																options, null, request.getStreamOptions(), backupContext.encryptionKey, sourceMgr);
				}
			}
			else
			{
				// fileKey becomes the block count for the request length at the task's block size.
				// The stream uses it while writing metadata, and it is later stored on the entry.
				int bs = getBlockSize();
				fileKey = new BlockCalculator(bs).getBlockCount(request.getLength());

				File parent = file.getParentFile();
				if (parent != null && !parent.exists())
				{
					FileUtil.mkdirs(parent, true);
				}

				// Metadata output is buffered at 64 KiB. It is closed in the outer finally, or
				// before a retry writes the same file again.
				metaOut = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file), 65536));
				if ("Office 365 Exchange Online".equals(destType) ||
					"Microsoft Exchange Mail (MAPI)".equals(destType) &&
						"EWS".equals(destination.getExchangeServerMailMode()))
				{
					if (streamIn != null)
					{
						userStream = destination.getUserInputStream(cr, streamIn, size, metaOut, fileKey, encryptedRAF);
						if (sourceMgr instanceof ExchangeOnlineBackupMgr) {
							attr = sourceMgr.getFileAttribute(path);
						}
					}
				}
				else {
					userStream = destination.getUserInputStream(path, fromFile, compressible, cr, size, metaOut, fileKey, 
						                                        encryptedRAF, options, null, request.getStreamOptions(), backupContext.encryptionKey, sourceMgr);
				}
			}

			// Any branch that produced no stream ends here as an IOException naming the path.
			if (null == userStream) {
				String errMsg = Messages.bundle.getMessage("FAILED_TO_GET_INPUTSTREAM", jobInfo.getLocale(), new Object[] { path });
				throw new java.io.IOException(errMsg);
			}

			// Must compose object with its crypto method.
			fileCipher = cr.getCipher();
			// The uploaded entry is built from the request, with the job ID, cipher, "Current"
			// cloud path and block count set on it.
			VmBackupFile backupRequest = new VmBackupFile(request);
			backupRequest.setBackupSetId(jobId);
			backupRequest.setCipher(fileCipher);//overwrite
			backupRequest.setCloudPath("Current");
			backupRequest.setBlockCount(fileKey);

			// Set only when an Exchange Online source returned attributes above.
			if (attr != null)
			{
				backupRequest.setCreationTime(Long.toString(attr.getCreationTime()));
				backupRequest.setSizeText(Long.toString(attr.getSize()));
			}

			if (ExceptionFormatter.debug)
				logger.debug("[BackupRequestTask.Cloud.backupFile] Crypto for " + backupRequest.getPath() + " is " + fileCipher);

			backupRequest.setJobId(jobId);

			// Any old action other than "new" is sent as an update.
			transferFile(backupRequest.getPath(), backupRequest, userStream, oldDBInfo, bl, "new".equals(oldDBInfo.getAction()) ? "new" : "upd");

			if (cancelled) {
				return;
			}
		}
		catch (ReuploadRequiredException ex)
		{
			// Retries at most once. While retryCount is 0 the file is copied and backupFile
			// recurses; a later reupload request marks the path failed and rethrows.
			if (retryCount > 0)
			{
				logger.markFailed(request.getPath());
				throw ex;
			}
			retryCount ++;

			logger.info( "Re-Upload file, reason = " + ex.getMessage() );

			// Create a temp file for retry and pass the absolute path to file.
			String origPath = request.getLocalPath();
			File orig = new File(origPath);

			File destDir = new File(destination.getWorkingDir(), destination.getID());
			// nameUUIDFromBytes is deterministic, so the same original path always maps to the
			// same temp file name in the working directory.
			String tmpName = UUID.nameUUIDFromBytes(origPath.getBytes("UTF8")).toString();

			File tempFile = new File(destDir, tmpName);

			FileUtil.copy(orig, tempFile);

			// update Request 
			request.setLocalPath(tempFile.getAbsolutePath());
			long size = tempFile.length();
			request.setLength(size);
			request.setEstimatedLength(size);
			request.setSizeText( Long.toString(size) );

			logger.info("Copy " + orig.getAbsolutePath() + " (" + request.getLength() + " bytes) to " + 
                     tempFile.getAbsolutePath() + " (" + size + " bytes)");

			try {
				// The first attempt's stream and metadata file are released before the retry
				// writes the same metadata file again.
				if (userStream != null) {
					userStream.release();
					userStream = null;
				}
				if (metaOut != null) {
					metaOut.close();
					metaOut = null;
				}
				// The recursive call uses the updated request that points at the copy, and the
				// copy is deleted after that call returns or throws.
				backupFile(file, oldDBInfo, bl, request, streamIn);
			}
			finally {
				FileUtil.delete(tempFile);
			}
		}
		finally
		{
			// Runs on every exit, including early returns and exceptions. After a retry, the
			// stream and metadata output were already released and nulled, so only a MAPI export
			// is left to delete.
			if (userStream != null) {
				userStream.release();
			}

			if (metaOut != null) {
				metaOut.close();
			}

			if (exportedFile != null &&
				FileUtil.exists(exportedFile))
			{
				FileUtil.delete(exportedFile);
			}
		}
	}

	/**
	 * Upload a file to backup location
	 * @param sqlPath
	 * @param file
	 * @param fName
	 * @param dbStat
	 * @param oldPath
	 * @param bl
	 */
	protected void uploadFile(final String sqlPath, final File file, final String fName, final FileActionInfo dbStat, final String oldPath, final BackupProgressListener bl) throws FileBackupException, IOException
	{
		// Stats are updated before the cancellation check; actions other than "new" and "upd" add
		// nothing.
		final String fAct = dbStat.getAction();
		if ( "new".equals(fAct))
		{
			statListener.addFile(FileStatType.NEW_FILE,    file.length());
		}
		else if ( "upd".equals(fAct))
		{
			statListener.addFile(FileStatType.UPDATE_FILE, file.length());
		}

		if (cancelled) {
			return;
		}

		// For uploadFile method
		final int                fileKey = -1;
		final String           cloudPath = "Current";

		// An oldPath of "-1" makes the job ID the owner key.
		final String ownerKey = "-1".equals(oldPath) ? jobId : oldPath;
		final UserInputStream userStream = new FileUserInputStream(file.getAbsolutePath(), file.length(), false);
		try
		{
			// Must compose object with its crypto method.
			long fileSize = file.length();
			final String fileSizeStr = Long.toString(fileSize);
			// Built from the local file alone: fName, the job ID, the path, the modification time,
			// and the file length used for both sizes.
			VmBackupFile backupRequest = new VmBackupFile(fName, jobId, sqlPath,
					Long.toString(file.lastModified()), 0L, "8193", false, "400",
					file.length(), fileSize, cloudPath,
					fileKey, fileKey,
					ownerKey,
					"", "",
					"", "",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					fileSizeStr,
					"", "",
					file.getAbsolutePath(),
					"");

			backupRequest.setBackupTime(sourceEntry.getBackupTime());
			backupRequest.setFlag(fName);
			backupRequest.setPriority(Integer.MAX_VALUE);

			transferFile(sqlPath, backupRequest, userStream, dbStat, bl, "new".equals(fAct) ? "new" : "upd");

			// After the transfer, a file named "C" is closed with finishChecksumFile and any other
			// name with finishFile, both under "Current".
			if ("C".equals(fName)) {
				backupManager.finishChecksumFile(cloudPath, sqlPath);
			}
			else {
				backupManager.finishFile(cloudPath, sqlPath);
			}
		}
		finally
		{
			if (null != userStream) {
				userStream.release();
			}
		}
	}

	/**
	 *
	 * @param file
	 * @param sqlPath
	 * @param metaFile
	 * @param bl
	 * @param fileUpdated
	 */
	protected void backupUpdatedFile(java.io.File file, final String sqlPath,
			final File metaFile, final BackupProgressListener bl, long fileUpdated) throws FileBackupException, IOException, InterruptedException
	{
		if (cancelled) {
			return;
		}

		// Must compose object with its crypto method.
		long fileSize = file.length();
		final boolean encryptedRAF = destination.useEncryptedRAF();
		final boolean        fromFile = true;
		final boolean compressibleLocal = false;

		String rawSrc = getDisplayName(sourceEntry);
		String rawDes = getDestinationName();

		String fAction = "upd";
		String displayName = rawDes;
		// The action info is built here as "upd", with the destination name as display name and
		// the source's display name alongside it.
		FileActionInfo oldDBInfo = new FileActionInfo(fAction, displayName, rawSrc, "", 0);

		File parent = metaFile.getParentFile();
		if (parent != null && !parent.exists())
		{
			FileUtil.mkdirs(parent, true);
		}

		String fullPath = file.getAbsolutePath();

		String backupSetID = jobId;
		String cloudPath = sourceEntry.getPath();
		String cloudFileEntry = "Current";
		final String oldPath = sourceEntry.getOldPath();
		
		Crypto cr = destination.getCrypto(jobInfo, backupContext.encryptionKey, fullPath, fileSize);

		UserInputStream userStream = null;
			
		// With direct file reads on a FILE destination, the file is wrapped from a plain
		// FileInputStream with no metadata output; otherwise the destination builds the stream
		// from the path.
		if (SystemConfig.directFileRead && "FILE".equals(destination.getType()))
		{
			userStream = destination.getUserInputStream(cr, new FileInputStream(fullPath), fileSize, null, 0, encryptedRAF);
		}
		else
		{
			userStream = destination.getUserInputStream( fullPath, fromFile, compressibleLocal, cr, fileSize,
				encryptedRAF, options, null, "", backupContext.encryptionKey, null);
		}

		try
		{
			String fileCipher = cr.getCipher();
			// Copies item metadata, checksums and compression fields from the source entry, while
			// size, cipher and fileUpdated come from the new file.
			VmBackupFile backupRequest = new VmBackupFile(sqlPath, backupSetID, cloudPath,
				sourceEntry.getLastModified(), sourceEntry.getTimestamp(), fileCipher, false, "400",
				fileSize, fileSize, cloudFileEntry,
				-1, -1,
				oldPath,
				sourceEntry.getItemId(),
				sourceEntry.getItemName(), sourceEntry.getItemOwner(),
				sourceEntry.getItemAuthor(), sourceEntry.getItemEditor(),
				sourceEntry.getItemCreateTime(), sourceEntry.getItemModifyTime(),
				sourceEntry.getItemVersion(), sourceEntry.getItemSize(),
				sourceEntry.getItemUrl(), sourceEntry.getFileKind(),
				sourceEntry.getOriginalSizeText(),
				sourceEntry.getChecksum(), sourceEntry.getChecksumCipher(),
				cloudPath,
				sourceEntry.getCompressFlag(),
				sourceEntry.getCompressedSize(), sourceEntry.getCompressedChecksum(),
				sourceEntry.getCompressionType(),
				sourceEntry.getStreamOptions(), fileUpdated, "", null,
				sourceEntry.getReportGroup(), sourceEntry.getReportName(),
				sourceEntry.getSourceId(), sourceEntry.getSourceName(),
				"");

			backupRequest.setExtendedInfo(sourceEntry.getExtendedInfo());
			backupRequest.setBackupTime(sourceEntry.getBackupTime());
			// Source files get maximum priority and all others -1.
			if (sourceEntry.isSourceFile())
			{
				backupRequest.setPriority(Integer.MAX_VALUE);
			}
			else
			{
				backupRequest.setPriority(-1);
			}

			transferFile(cloudPath, backupRequest, userStream, oldDBInfo, bl, "upd");
		}
		finally
		{
			if (null != userStream) {
				userStream.release();
			}
		}
	}

	/**
	 * Backup data copy of granular recovery to backup set
	 * @param folder
	 * @param file
	 * @param dbStat
	 * @param oldPath
	 * @param bl
	 */
	protected void backupDataCopy(String folder, final File file, final FileActionInfo dbStat, final String oldPath, final BackupProgressListener bl) throws FileBackupException, IOException
	{
		// Counts the copy as new or updated exactly as uploadFile does, before the cancellation
		// check.
		final String fAct = dbStat.getAction();
		if ( "new".equals(fAct))
		{
			statListener.addFile(FileStatType.NEW_FILE,    file.length());
		}
		else if ( "upd".equals(fAct))
		{
			statListener.addFile(FileStatType.UPDATE_FILE, file.length());
		}

		if (cancelled) {
			return;
		}

		final String cloudPath = "Current";

		final long size = file.length();
		UserInputStream userStream = new StreamUserInputStream(FileStreams.open(file.getAbsolutePath(), false), size);
		try
		{
			// Must compose object with its crypto method.
			final String fileSizeStr = Long.toString(size);
			// As in uploadFile, an oldPath of "-1" falls back to the job ID.
			final String ownerKey = "-1".equals(oldPath) ? jobId : oldPath;
			VmBackupFile backupRequest = null;
			{
				// Always recorded under the "DC" name at the given folder, with the file's length
				// as both sizes.
				backupRequest = new VmBackupFile("DC", jobId, folder,
					Long.toString(file.lastModified()), 0L, "562949953429505", false, "400",
					file.length(), size, cloudPath,
					-1, -1,
					ownerKey,
					"", "",
					"", "",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					fileSizeStr,
					"", "",
					file.getAbsolutePath(),
					"");
			}
			backupRequest.setBackupTime(sourceEntry.getBackupTime());
			backupRequest.setPriority(Integer.MAX_VALUE);

			transferFile(folder, backupRequest, userStream, dbStat, bl, "new".equals(fAct) ? "new" : "upd");
		}
		finally
		{
			if (null != userStream) {
				userStream.release();
			}
		}
	}

	/**
	 * Save deltaDB to Cloud
	 * @param dbStat
	 * @param bl
	 * @param deltaFile
	 */
	protected void backupDeltaFile(FileActionInfo dbStat, final BackupProgressListener bl, String deltaFile) throws FileBackupException
	{
		if (cancelled) {
			return;
		}

		// Must compose object with its crypto method.
		VmBackupFile backupRequest = null;
		{
			// Starts from the task's own source entry instead of a local file. No stream is passed
			// to saveFile, and deltaFile goes where the other callers pass the send type.
			backupRequest = new VmBackupFile(sourceEntry);

			backupRequest.setBackupSetId(jobId);
			backupRequest.setCloudPath("Current");

			// These fields must be reset
			backupRequest.setBlockIndex(-1);
			backupRequest.setBlockCount(-1);

			backupRequest.setJobId(jobId);
			backupRequest.setNewOrUpdated(true);
			// When the entry needs a reset, the flag becomes "T" for compression type 0 and "F"
			// otherwise.
			if (backupRequest.needsFlagReset())
			{
				backupRequest.setFlag((backupRequest.getCompressionType() == 0) ? "T" : "F");
			}
		}

		String ds = backupRequest.getPath();
		String sqlPath = getDisplayName(backupRequest);

		// dbStat may be null; when it is present, its display path is set to the entry's display
		// name.
		if (dbStat != null) {
			dbStat.displayPath = sqlPath;
		}

		// Points the progress listener at this entry before the save.
		bl.init(backupRequest, destination, mapiManager, sourceMgr);

		try
		{
			// keeps the checksum catch clause legal for the compiler
			if (false) {
				throw (ChecksumMismatchException) null;
			}
			saveFile("Current", ds, backupRequest, null, jobId, backupRequest.getType(), dbStat, fileCache, false, deltaFile);
			statListener.finishFile(backupRequest);
		}
		catch (ChecksumMismatchException e)
		{
			// A checksum mismatch becomes a FileBackupException that names the path with the
			// expected and actual values.
			throw new FileBackupException(Messages.bundle.getMessage("BS_DELTA_FILE_CHECKSUM_INCORRECT", jobInfo.getLocale(),
				new Object[] { ds, Long.valueOf(e.getExpected()), Long.valueOf(e.getActual()) }));
		}
	}

	/**
	 * Transfer file to cloud
	 * @param displayName
	 * @param request
	 * @param userStream
	 * @param dbStat
	 * @param bl
	 * @param fAct
	 */
	private void transferFile(String displayName, VmBackupFile request, UserInputStream userStream, final FileActionInfo dbStat, final BackupProgressListener bl, final String fAct) throws FileBackupException
	{
		if (cancelled) {
			return;
		}

		// Each request gets a new key for this job and has its remote info cleared before saving.
		request.setFileKey( new BackupFileKey(jobId, request));
		request.setRemoteFileInfo( (RemoteFileInfo)null);

		bl.init(request, destination, mapiManager, sourceMgr);
		// Called again after init so the label shows the request type even in delete mode, where
		// initialize leaves it blank, and so the path shown is the display name.
		bl.setMessage(request.getType(), getDisplayName(request));

		// Only plain file entries with no linked file that are not VM files pass true as
		// callInstantApply.
		boolean saveLocal = EntryType.of(request.getType()) == EntryType.FILE
				&& request.getLinkedFile() == null && ! MSVMManager.isVmFile(displayName);
		try
		{
			// keeps the checksum catch clause legal for the compiler
			if (false) {
				throw (ChecksumMismatchException) null;
			}
			// Requests under 0x500000 bytes (5 MiB) are saved inline and reported with one
			// addProgress and finishFile. Larger ones report progress from a StatUpdater thread,
			// which is shut down in finally even if saveFile throws.
			if (request.getLength() < 0x500000L) {
				saveFile("Current", displayName, request, userStream, jobId, request.getType(), dbStat, fileCache, saveLocal, fAct);
				statListener.addProgress(request, userStream.getProcessedSize(), userStream.getTransferredSize());
				statListener.finishFile(request);
			} else {
				StatUpdater statUpdater = new StatUpdater(userStream, statListener, request);
				String name = "[CloudBackupStatUpdater]"+displayName;
				Thread statThread = new Thread(threadGroup, statUpdater, name);
				// A daemon thread, so a lingering updater cannot keep the JVM alive.
				statThread.setDaemon(true);
				statThread.start();

				try {
					saveFile("Current", displayName, request, userStream, jobId, request.getType(), dbStat, fileCache, saveLocal, fAct);
				} finally {
					statUpdater.shutdown();
				}
			}
		}
		catch (ChecksumMismatchException e)
		{
			// in case of length checksums mismatch
			throw new FileBackupException(Messages.bundle.getMessage("BS_DELTA_FILE_CHECKSUM_INCORRECT", jobInfo.getLocale(), new Object[] { displayName, Long.valueOf(e.getExpected()), Long.valueOf(e.getActual()) }));
		}

		if (cancelled) {
			return;
		}

		// Update estimate size after transfer file
		if (sourceMgr instanceof SharePointOnlineBackupMgr)
		{
			String fileKind = request.getFileKind();
			// Only SharePoint raw and history files have their estimate replaced by the bytes the
			// stream actually processed.
			if (FileKind.RAW_FILE.name().equals(fileKind) || FileKind.HISTORY_FILE.name().equals(fileKind)) {
				request.setEstimatedLength(userStream.getProcessedSize());
			}
		}
		bl.setSizes(userStream.getTransferredSize(), userStream.getProcessedSize());
	}

	/**
	 * The single point through which every save in this class reaches the backup manager; the
	 * request is converted to an entry here.
	 */
	protected void saveFile(final String cloudPath, final String fileName, final VmBackupFile request, 
							final UserInputStream ai, final String backupSetId, final String srcHost,
							 final FileActionInfo dbStat, EntryCollector cache, boolean callInstantApply, String sendType)
	{
		backupManager.backupFile(cloudPath, fileName, request.toEntry(), ai, backupSetId, srcHost, dbStat, cache, callInstantApply, sendType);
	}
}
