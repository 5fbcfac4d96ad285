/*
 * Keeps the file records of one cloud backup set, either as a top-level index or as the local
 * index of a sub index of its CloudIndex, and routes work between them. Many record operations
 * take a boolean flag: when it is true the call goes to the index chosen by getIndexFor for the
 * record's job and path, with the flag turned to false so the chosen index does not forward it
 * again; when it is false the superclass handles it. Totals, settings, open, commit, purge and
 * audit entries are spread over or combined from every non-null sub index in
 * cloudIndex.getAllSubIndexes(). verifyChecksum checks a record's size and CRC and marks a failing
 * record with checksum -2 ('Incorrect'). It then deletes corrupted records through
 * deleteCorruptedFile, deleteCorruptedDeltaChain and removeFile, and decides which records depend
 * on a bad one with isDeltaChainCorrupted and collectDeltaChain.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.OutputTarget;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.obx.core.backup.file.CloudIndex;

import java.io.File;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * File index of a cloud backup set. When requested, operations on file records are delegated to the local index of
 * the matching sub index of the {@link CloudIndex}.
 */
public class CloudBFS
	extends FileIndex
{
	/**
	 * Cloud index this file index belongs to. When it is null, getSubBfs returns this index and
	 * openStored and iterateJob use only the superclass. When its parent index is non-null, this
	 * index acts as a sub index: nextSequence and getSequence use the parent, and the log lines
	 * add the sub index name.
	 */
	protected CloudIndex cloudIndex = null;

	/**
	 * When true, updateLocal does nothing and saveCopy reports success without calling the
	 * superclass.
	 */
	protected boolean noLocalOps = false;

	public CloudBFS(CloudIndex cloudIndex, String propsFile, String idxTable, String fileTable, boolean isReadOnly,
					File destCloneDir, String destInstantCloneDir, Dispatcher clientCallBack, BackupJob job,
					ChunkCallback chunkCallBack, int indexType, boolean bLoadIncludeDefinitionFile, boolean isAuditTrail,
					boolean noLocalOps, boolean truncate, IndexContext ctx)
		throws IndexOpenException, IndexConfigException, IndexLockException, BackupException
	{
		// The superclass gets every argument except cloudIndex and noLocalOps, which are assigned
		// only after it returns. Any overridden method run during super() therefore still sees
		// cloudIndex as null and noLocalOps as false.
		super(propsFile, idxTable, fileTable, isReadOnly, destCloneDir, destInstantCloneDir, clientCallBack, job,
			  chunkCallBack, indexType, bLoadIncludeDefinitionFile, isAuditTrail, truncate, ctx);

		this.cloudIndex = cloudIndex;
		this.noLocalOps = noLocalOps;
	}

	/**
	 * Verifies the checksum of a file record and marks it as 'Incorrect' when it does not match.
	 *
	 * @return true when the file record is marked as corrupted and handled; false otherwise
	 * @throws BackupSetException
	 */
	public boolean verifyChecksum(CloudConnector connector, BackupFile file, long incJobMax,
								  boolean bIsSkipIncExistCheck, String sUserId, BackupSummaryStats summaryStats,
								  long checkFromTime, String jobName, Dispatcher destClient, boolean isSizeChecked,
								  boolean size_is_correct, boolean crcAlreadyChecked, boolean skipMarkFileAsCorrupt)
		throws BackupSetException
	{
		// The log prefix names doCrc rather than the method name, so debug lines from here start
		// with "[CloudBFS.doCrc]".
		String sLogPrefix = "[CloudBFS.doCrc]";

		// Skip the file record if it is a directory, link or chunk folder as no checksum or file size available.
		if (!file.isDirectory() &&
				!file.isLink() &&
				!file.isChunkFolder())
		{
			// The two early exits below apply only when the caller has not asked to skip the
			// incremental check.
			if (!bIsSkipIncExistCheck)
			{
				// A record checked within the last incJobMax units is skipped. For example, last
				// checked 1000 with incJobMax 500 gives 1500, which is at or after a checkFromTime
				// of 1400, so the method returns false without reading anything.
				if ((file.getLastCheckedTime() + incJobMax) >= checkFromTime)
				{
					return false;
				}
				// A record already marked -2 by an earlier run is removed at once, without reading
				// its data again, and reported as handled.
				if (file.getChecksum() == -2)
				{
					if (!skipMarkFileAsCorrupt)
					{
						deleteCorruptedFile(connector, file, summaryStats);
					}

					// checksum update is done
					return true;
				}
			}
			try
			{
				// The checksum is saved before any change so that, for 'Current' records, the
				// check further down can tell a record that was already -2 on entry from one
				// marked during this call.
				long checksum = file.getChecksum();

				// First, when file size verification is needed, we check whether the size is matching
				if ((isSizeChecked && !size_is_correct) || (!isSizeChecked && (file.getFile().length() != file.getSize())))
				{
					// This branch runs when the caller reports a wrong size, or when the caller
					// did not check the size and the local file's length differs from the recorded
					// size. The CRC is not checked in that case.
					if ((IntegrityCheck.debugEnabled))
					{
						System.out.println(sLogPrefix + " File size is NOT correct and thus Checksum of "
								+ "\"" + file.getFullPath() + "\" will be marked as 'Incorrect'.");
					}
					// -2 is the value the rest of this class reads as 'Incorrect'. The warning
					// carries the recorded size and the storage path of part 0.
					file.setChecksum(-2);
					destClient.logWarning(Messages.bundle.getMessage(
						"CFS_FILE_SIZE_INCORRECT",
						connector.getLocale(),
						new Object[] {jobName, sUserId, file.getFullPath(),
									  getStoragePath(file, 0), "" + file.getSize()}));
				}
				else if ((isSizeChecked && crcAlreadyChecked) || (!isSizeChecked && file.verifyCrc(destClient, "")))
				{
					// Checksum is correct
					if ((IntegrityCheck.debugEnabled))
					{
						// The CRC is taken as correct when the caller did the size check and had
						// already checked the CRC; otherwise it is verified here with verifyCrc.
						System.out.println(sLogPrefix + " Checksum of \"" + file.getFullPath() + "\" will be marked as 'Correct'.");
					}
					// Only the last-check time moves, to checkFromTime, so the skip rule above
					// covers this record for the next incJobMax window. The checksum itself is
					// left unchanged.
					file.setLastCheckedTime(checkFromTime);
				}
				else
				{
					if ((IntegrityCheck.debugEnabled))
					{
						System.out.println(sLogPrefix + " Checksum of \"" + file.getFullPath() +
								"\" will be marked as 'Incorrect'.");
					}
					// Both size and CRC were accepted but the CRC did not match, so the record is
					// marked -2.
					file.setChecksum(-2);
					String sMesg = Messages.bundle.getMessage(
						"CFS_CHECKSUM_INCORRECT",
						connector.getLocale(),
						new Object[] {jobName, sUserId, file.getFullPath(), getStoragePath(file, 0)});
					// For records of the 'Current' job the warning gets an extra message about
					// uploading in the next job.
					if ("Current".equals(file.getJobName()))
					{
						sMesg += Messages.bundle.getMessage("CFS_UPLOAD_IN_NEXT_JOB", connector.getLocale());
					}
					destClient.logWarning(sMesg);
				}
				// The record is stored in all three outcomes, so either the -2 mark or the new
				// last-check time is saved before any deletion.
				updateFile(file);

				// A 'Current' record is deleted only if it was -2 on entry and is still -2, so a
				// newly marked 'Current' record gives false here and survives until a later call.
				// When the incremental check is not skipped, a record that was -2 on entry has
				// already returned at the earlier check, so this path matters only when that check
				// is skipped.
				if ("Current".equals(file.getJobName()))
				{
					if (checksum == -2L && file.getChecksum() == -2L)
					{
						if (!skipMarkFileAsCorrupt)
						{
							deleteCorruptedFile(connector, file, summaryStats);
						}

						// Checksum update is done.
						return true;
					}

					// incomplete file checksum update
					return false;
				}
				else
				{
					// Records of any other job are deleted as soon as they carry -2. A correct
					// record falls through to the final false.
					if (file.getChecksum() == -2)
					{
						if (!skipMarkFileAsCorrupt)
						{
							deleteCorruptedFile(connector, file, summaryStats);
						}

						// Checksum update is done.
						return true;
					}
				}
			}
			catch (Throwable e)
			{
				// Any Throwable, errors included, is logged with the path and storage path and
				// counts as not handled. The record may already have been updated before the
				// failure.
				destClient.logError(Messages.bundle.getMessage(
					"CFS_VERIFY_CRC_FAILED", jobName, sUserId, file.getFullPath(), getStoragePath(file, 0)));
				return false;
			}
		}

		// Checksum is not needed or not checked as this is a unit of directory, link or chunk folder
		return false;
	}

	/**
	 * Every Throwable thrown in the body goes out through sneakyThrow, so checked exceptions such
	 * as BackupException leave this method even though it declares none.
	 */
	@Override
	protected void deleteBackupFiles(BackupFile file, BackupStats2 job_stats, boolean skip_delta_file, boolean useSubIndex)
	{
		try
		{
			String sLogPrefix = "[CloudBFS.deleteBackupFiles] ";
			// Each ChunkInfo names one stored chunk. Below, its list position is passed to
			// deleteChunk as the part index.
			List<ChunkInfo> chunkInfoList = file.getChunkInfos();
			int cnt = chunkInfoList.size();

			// A delta block shares the stored chunk of its delta file. That chunk is deleted only
			// when the delta record is no longer referenced by this file or by any file named in
			// its reference list.
			if (file.isDeltaBlock())
			{
				if (cnt == 0) // no block left in file, skip
				{
					return;
				}

				// Only the first chunk is used for delta blocks.
				long id = (chunkInfoList.get(0)).getChunkId();

				// On this path the delta record is left unchanged. Its chunk is deleted only when
				// the file is not found through existsInSubIndex, and the method returns in both
				// cases.
				if (needsChunkWorkaround())
				{
					// If file cannot be found in sub BFS's, we will use the parent BFS of the file index
					if (!existsInSubIndex(file, useSubIndex))
					{
						deleteChunk(file, job_stats, id, 0, skip_delta_file);
					}
					return;
				}

				// With useSubIndex the delta is looked up in the file's sub index, which is also
				// where it is saved and deleted below, so all three steps act on the same index.
				BackupFile delta = findDeltaFile(file, useSubIndex);
				if (delta == null)
				{
					return;
				}

				// Releases this file's block references from the delta. What remains decides
				// isUnreferenced below.
				delta.releaseBlocks(file.getBlockRefs(), true);

				if (useSubIndex)
				{
					getIndexFor(file.getJobName(), file.getFullPath()).updateFile(delta);
				}
				else
				{
					updateFile(delta);
				}
				if (!delta.isUnreferenced()) // Delta file still being referred to, keep it.
				{
					return;
				}

				// The path is computed before the delta record is deleted so that the error
				// message below can still name it.
				String deltaFile = getStoragePath(file, 0);

				try
				{
					if (useSubIndex)
					{
						getIndexFor(file.getJobName(), file.getFullPath()).deleteFile(delta.getJobName(), delta);
					}
					else
					{
						deleteFile(delta.getJobName(), delta);
					}

					// References are a comma-separated list of paths. For example, "a,b" checks
					// the delta found through the index for "a" and then through the index for
					// "b", and the chunk is kept as soon as either delta is still referenced.
					String refStr = delta.getReferences();
					if (!"".equals(refStr))
					{
						String refFileList[] = StringUtil.split(refStr, ",");

						for (String refFile : refFileList)
						{
							BackupFile ref = getIndexFor(file.getJobName(), refFile).findDeltaFile(file, false);
							if (ref != null && !ref.isUnreferenced())
							{
								return;
							}
						}
					}
				}
				catch (IndexUpdateException de)
				{
					// IndexUpdateException is rethrown as it is. Any other failure is wrapped in a
					// BackupException that carries the log prefix, the path and the cause.
					throw de;
				}
				catch (Exception de)
				{
					String msg = MessageFormat.format("{0}Failed to delete path ''{1}''. Reason = ''{2}''", sLogPrefix,
													  deltaFile, de.getMessage());
					throw new BackupException(msg, de);
				}

				// Reached only when the delta record has been deleted and no referencing delta
				// remains.
				deleteChunk(file, job_stats, id, 0, skip_delta_file);
			}
			else
			{
				// A non-delta file with no chunks either holds no data and needs nothing, or is
				// stored as one unit, deleted with chunk id 0 at part 0.
				if (cnt == 0) // no block left in file
				{
					if (file.isEmpty()) // small file without any data, skip
					{
						return;
					}

					deleteChunk(file, job_stats, 0, 0, skip_delta_file);
				}
				else
				{
					// delete all blocks
					Throwable throwable = null;
					// Chunks are deleted in list order, each with its own id and its position as
					// the part index.
					for (int i = 0; i < cnt; i++)
					{
						deleteChunk(file, job_stats, chunkInfoList.get(i).getChunkId(), i, skip_delta_file);
					}
					if (throwable != null)
					{
						throw throwable;
					}
				}
			}
		}
		catch (Throwable t)
		{
			// The unchecked rethrow keeps the original exception type instead of wrapping it.
			throw sneakyThrow(t);
		}
	}

	@Override
	protected void updateLocal(CloudManager manager, String sClientId) {
		// With noLocalOps the local update is skipped entirely.
		if (this.noLocalOps)
			return;
		super.updateLocal(manager, sClientId);
	}

	@Override
	protected boolean saveCopy(BackupFile file, BackupFile copyOfFile) throws BackupException {
		if (this.noLocalOps) {
			// Reports the copy as saved without making it, so callers go on as if it had
			// succeeded.
			return true;
		}
		return super.saveCopy(file, copyOfFile);
	}

	/**
	 * Method to delete file record, delta file records and tasks with reference to the <code>file</code>.
	 */
	@lombok.SneakyThrows
	private void deleteCorruptedFile(CloudConnector connector, BackupFile file, BackupSummaryStats summaryStats)
		throws BackupSetException
	{
		// To be double sure the checksum is corrupted.
		if (file.getChecksum() == -2)
		{
			// Remove delta files related to the file corrupted
			deleteCorruptedDeltaChain(connector, file, file, summaryStats);
			// When the record is not available, the removals below are counted in a fresh
			// BackupSummaryStats and not in the caller's object.
			if (!file.isAvailable())
			{
				summaryStats = new BackupSummaryStats();
			}
			// Each record kind has its own companion record, looked up by job, path, companion
			// type and backup date. The companion is removed before the record, and only if it
			// exists.
			if (FileType.FILE.matches(file.getType()))
			{
				// Delete CHECKSUM file
				BackupFile spo = getFile(file.getJobName(), file.getFullPath(), FileType.CHECKSUM, file.getBackupDate());
				if (spo != null)
				{
					removeFile(spo, summaryStats);
				}
			}
			else if (FileType.DELTA_INC.matches(file.getType()) || FileType.DELTA_DIFF.matches(file.getType()))
			{
				// Delete CHECKSUM_DELTA file
				BackupFile spo = getFile(file.getJobName(), file.getFullPath(), FileType.CHECKSUM_DELTA, file.getBackupDate());
				if (spo != null)
				{
					removeFile(spo, summaryStats);
				}
			}
			else if (FileType.LINK.matches(file.getType()))
			{
				// Delete LINK_CHECKSUM file
				BackupFile spo = getFile(file.getJobName(), file.getFullPath(), FileType.LINK_CHECKSUM, file.getBackupDate());
				if (spo != null)
				{
					removeFile(spo, summaryStats);
				}

				// Delete LINK_DELTA_CONFIG_FILE file
				spo = getFile(file.getJobName(), file.getFullPath(), FileType.LINK_DELTA_CONFIG_FILE, file.getBackupDate());
				if (spo != null)
				{
					removeFile(spo, summaryStats);
				}
			}

			// Delete the BackupFile record as a whole
			removeFile(file, summaryStats);
			// The warning is logged only after the record and its companions are removed.
			String sMesg = Messages.bundle.getMessage(
				"CFS_DELETE_CORRUPTED_FILE",
				connector.getLocale(),
				new Object[] {file.getJobName(), file.getBackupDate(), file.getFullPath(), file.getType()});
			logger.logWarning("[BackupSetCFS.deleteCorruptedFile]" + sMesg);
		}
	}

	/**
	 * Deletes the file records of <code>runningFile</code>'s path whose delta chain is affected by the corrupted
	 * <code>badFile</code>, and marks the affected 'Current' records as 'Incorrect'.
	 */
	@lombok.SneakyThrows
	private void deleteCorruptedDeltaChain(CloudConnector connector, BackupFile badFile, BackupFile runningFile,
										   BackupSummaryStats summaryStats)
		throws BackupSetException
	{
		// Works on the merged record list of runningFile's normalized path from listFiles. Both
		// callers in this class pass the same record as badFile and runningFile.
		Iterator fileIter = listFiles(FileUtil.normalizePath(runningFile.getFullPath()), new RecordFilter()).iterator();
		while (fileIter.hasNext())
		{
			BackupFile ptr_file = (BackupFile) fileIter.next();

			// For 'Current' backup version.
			if ("Current".equals(ptr_file.getJobName()))
			{
				// 'Current' records are never deleted here. They are only marked -2 and saved, so
				// a later verifyChecksum deletes them.
				if (isDeltaChainCorrupted(ptr_file, badFile))
				{
					// update ptr_file as corrupted
					ptr_file.setChecksum(-2);
					updateFile(ptr_file);
				}

				continue;
			}

			// For previous backup versions.
			if (ptr_file.isRemoved() || ptr_file.isLink() ||
					ptr_file.getBackupDate().compareTo(badFile.getBackupDate()) < 0) // skip all deleted files or links
			{
				// Earlier versions are skipped when they are removed, are links, or have a backup
				// date that sorts before badFile's. The comparison is a plain string comparison.
				continue;
			}

			// Handle for badFile being a delta
			if (badFile.isDelta())
			{
				// When badFile is a delta, any later version whose chain contains badFile is
				// deleted together with its companion record, but only when that version is still
				// available.
				if (isDeltaChainCorrupted(ptr_file, badFile))
				{
					boolean is_deleted = false;
					if (ptr_file.isAvailable())
					{
						// The result is true only when the final removeFiles call in
						// deleteCorruptedFileChain removed something. Only then is a warning
						// logged.
						is_deleted = deleteCorruptedFileChain(ptr_file.getJobName(), ptr_file.getFullPath(),
							FileType.fromCode(ptr_file.getType()), summaryStats, ptr_file.getBackupDate());
					}
					if (is_deleted)
					{
						String sMesg = Messages.bundle.getMessage(
							"CFS_DELETE_CORRUPTED_DELTA_CHAIN",
							connector.getLocale(),
							new Object[] {
								ptr_file.getJobName(), ptr_file.getBackupDate(), ptr_file.getFullPath(), ptr_file.getType()});
						// The warning prefix names deleteCorruptedFileHelper, not this method.
						logger.logWarning("[CloudBFS.deleteCorruptedFileHelper]" + sMesg);
					}
				}
			}
			else if (ptr_file.isRef() || ptr_file.isRefHolder()) // Handle for compared file being a REF or REF holder
			{
				// For compared file belongs to the corrupted REF reference chain
				if (isDeltaChainCorrupted(ptr_file, badFile) || ptr_file.equals(badFile))
				{
					boolean is_deleted = false;
					if (ptr_file.isAvailable())
					{
						is_deleted = deleteCorruptedFileChain(ptr_file.getJobName(), ptr_file.getFullPath(),
							FileType.fromCode(ptr_file.getType()), summaryStats, ptr_file.getBackupDate());
					}
					if (is_deleted)
					{
						String sMesg = Messages.bundle.getMessage(
							"CFS_DELETE_CORRUPTED_DELTA_CHAIN",
							connector.getLocale(),
							new Object[] {
								ptr_file.getJobName(), ptr_file.getBackupDate(), ptr_file.getFullPath(), ptr_file.getType()});
						// In the REF branch badFile itself also qualifies through equals, and its
						// warning is logged without a prefix.
						logger.logWarning(sMesg);
					}
				}
			}
		}

		return;
	}

	/**
	 * If the file is a file or delta file, then the corresponding checksum file will also be deleted.
	 */
	/**
	 * Removes a record for the retention policy and, for a file, its stored data on the index's
	 * destinations (BLOCKS/<backup date>/<path>), counting it in the stats; whether it was removed.
	 */
	public boolean removeFile(BackupFile file, BackupStats2 stats, boolean deleteFolder, boolean remote)
		throws BackupException
	{
		// Delegates the record removal to the two-argument overload with null stats. When that
		// reports false, nothing is counted and no destination is touched.
		if (!removeFile(file, (BackupSummaryStats) null))
		{
			return false;
		}
		// Directories are counted but have no stored data to delete.
		if (file.isDirectory())
		{
			stats.removedDirCount++;
			return true;
		}
		// The data is deleted on every destination. Each manager's path is its blocks path, its
		// separator, then the storage path with every "/" replaced by that separator; for example
		// "x/y/f" becomes "x\y\f" when the separator is "\".
		BackupJob destinations = cloudIndex.getDestinationList();
		for (int i = 0; i < destinations.size(); i++)
		{
			CloudManager manager = destinations.getManager(i);
			manager.deletePath(cloudIndex.getBlocksPath(manager) + manager.getPathSeparator() + getStoragePath(file, 0).replace("/", manager.getPathSeparator()));
		}
		// The file counts once, however many destinations it was deleted from, and adds its
		// recorded size.
		stats.removedFileCount++;
		stats.removedSize += file.getSize();
		return true;
	}

	public boolean deleteCorruptedFileChain(String backupSet, String path, FileType type, BackupSummaryStats summaryStats,
											String backupDate)
		throws BackupException
	{
		// The companion records are removed first and their result is ignored. The return value
		// comes only from removing records of the given type.
		if (FileType.FILE == type)
		{
			// First, delete the CHECKSUM file
			removeFiles(backupSet, path, backupDate, FileType.CHECKSUM, summaryStats);
		}
		else if (FileType.DELTA_DIFF == type || FileType.DELTA_INC == type)
		{
			// First, delete the CHECKSUM_DELTA file
			removeFiles(backupSet, path, backupDate, FileType.CHECKSUM_DELTA, summaryStats);
		}

		return (removeFiles(backupSet, path, backupDate, type, summaryStats));
	}

	/**
	 * Method to merge the list of BackupFile from all backup jobs, keeping one record per hash.
	 * <p>
	 * This method is created to support {@link #verifyChecksum}
	 */
	public Collection listFiles(String path, RecordFilter filter)
	{
		// Vectors start with room for 100 entries and grow by 100.
		Collection availableFiles = new Vector(100, 100);
		Collection totalFiles = new Vector(100, 100);

		Iterator it_fil;
		BackupFile spo;
		// Holds the hashes, or paths, already kept, so the second pass keeps only the first record
		// of each.
		HashSet processedFiles = new HashSet(64);

		// Obtain the complete list of files
		Collection backupSets = getJobs();

		// The job order set here decides which duplicate wins, since the first one met is kept.
		// The cast requires getJobs to return a List.
		Collections.sort((List) backupSets, jobComparator);

		Iterator it = backupSets.iterator();

		while (it.hasNext())
		{
			String sUserId = (String) it.next();

			// One iterator per job. Records pass only when they are not removed, not a link and
			// available.
			FileEntryIterator fei = openIterator(sUserId, path, filter);
			try
			{
				while (fei.hasNext())
				{
					spo = fei.nextFile();
					if (!spo.isRemoved() && !spo.isLink() && spo.isAvailable())
					{
						availableFiles.add(spo);
					}
				}
			}
			finally
			{
				// Closed in finally so each job's iterator is released even when reading fails.
				fei.close();
			}
		}

		it_fil = availableFiles.iterator();

		while (it_fil.hasNext())
		{
			spo = (BackupFile) it_fil.next();

			// Unique records are kept even when another record has the same hash.
			if (spo.isUniqueRecord()) // Kept without checking the hash
			{
				totalFiles.add(spo);
			}
			else
			{
				String sHash = spo.getHash();
				// A record without a hash is deduplicated by its full path instead.
				if ("".equals(sHash))
				{
					sHash = spo.getFullPath();
				}
				if (!processedFiles.contains(sHash))
				{
					totalFiles.add(spo);
					processedFiles.add(sHash);
				}
			}
		}

		// collectDeltaChain and deleteCorruptedDeltaChain walk the list in this final order.
		Collections.sort((List) totalFiles, BackupFile.ORDER);

		return totalFiles;
	}

	/**
	 * Check whether there is corrupted file in the delta chain, with <code>gof</code> as the start of the chain
	 * and <code>delta_file</code> as the BackupFile instance of concern.
	 *
	 * @param gof BackupFile instance to be used as the start of the chain
	 * @param delta_file BackupFile instance of concern
	 * @return true when delta file is affected; false otherwise
	 * @throws BackupSetException
	 */
	public boolean isDeltaChainCorrupted(BackupFile gof, BackupFile delta_file)
		throws BackupSetException
	{
		// A chain that starts at a delta or delta-ref is never reported as affected.
		if (gof.isDelta() || gof.isDeltaRef())
		{
			return false;
		}

		ArrayList check_array = new ArrayList();
		ArrayList affected_array = new ArrayList();
		boolean force_check_on_file = false;

		// gof is put first, so it is the entry examined below, followed by what collectDeltaChain
		// gathers for its path and backup date.
		check_array.add(gof);
		collectDeltaChain(gof.getFullPath(), getCurrentJob(), check_array, gof, gof.getFullPath(), gof.getBackupDate(),
			force_check_on_file);

		// Only the first entry of the chain is examined
		Iterator cIter = check_array.iterator();
		BackupFile bf_file;
		if (cIter.hasNext())
		{
			bf_file = (BackupFile) cIter.next();
			if (bf_file.isDelta() || bf_file.isDeltaRef())
			{
				affected_array.add(bf_file);
			}
			else if ("D".equals(bf_file.getType()) || bf_file.isDeletionMark())
			{
				// For a deleted-type start or a deletion mark, the affected set is gof plus the
				// first delta or delta-ref in the chain. With no such entry the chain is not
				// broken and the result is false.
				BackupFile broken_file = findFirstBrokenEntry(check_array);
				if (broken_file == null)
				{
					return false;
				}
				else
				{
					affected_array.add(bf_file);
					affected_array.add(broken_file);
				}
			}
			else
			{
				// A plain start with nothing gathered after it gives false.
				if (!cIter.hasNext())
				{
					// It is not a broken chain which will not be handled in this method
					return false;
				}

				affected_array.add(bf_file);
				BackupFile other_file;

				// Follows base dates in one pass: each entry whose backup date equals the current
				// entry's base date is added and becomes the current one. For example, gof with
				// base B1, then an entry dated B1 with base B0, then one dated B0 adds all three.
				// Because it is one pass, an entry is linked only when it comes after the entry
				// that names its date.
				for (Iterator it = check_array.iterator(); it.hasNext();)
				{
					other_file = (BackupFile) it.next();
					if (other_file.getBackupDate().equals(bf_file.getBaseDate()))
					{
						affected_array.add(other_file);
						bf_file = other_file;
					}
				}
			}
		}

		Iterator affectedIterator = affected_array.iterator();
		while (affectedIterator.hasNext())
		{
			bf_file = (BackupFile) affectedIterator.next();

			String check_set = bf_file.getJobName();
			String check_date = bf_file.getBackupDate();
			String check_type = bf_file.getType();

			// A match needs the same job name, backup date and type; the path is not compared.
			if (check_set.equals(delta_file.getJobName()) && check_date.equals(delta_file.getBackupDate()) &&
					check_type.equals(delta_file.getType()))
			{
				// affected
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the first delta or delta-ref in list order, or null for an empty list or a list
	 * without one.
	 */
	private BackupFile findFirstBrokenEntry(ArrayList check_array)
	{
		BackupFile bf_file;
		Iterator cIter = check_array.iterator();
		while (cIter.hasNext())
		{
			bf_file = (BackupFile) cIter.next();
			if (bf_file.isDelta() || bf_file.isDeltaRef())
			{
				return (bf_file);
			}
		}

		return null;
	}

	/**
	 * Recursively appends to check_array the older records that gof's version depends on, for
	 * look_path and versions dated before look_date. With is_fix, each record's companion record
	 * is appended just before it. Of the parameters, only check_array, gof, look_path, look_date
	 * and is_fix are read here.
	 */
	public void collectDeltaChain(String sUserId, String sJobName, ArrayList check_array, BackupFile gof,
								  String look_path, String look_date, boolean is_fix)
		throws BackupSetException
	{
		// Note: listFiles() return the files in descending order of date.
		BackupFile bf_file;

		Collection file_array = listFiles(look_path, new RecordFilter());
		// When the path already holds a delta or delta-ref anywhere in its list, linked paths are
		// not followed.
		boolean already_broken = hasBrokenEntry(new ArrayList(file_array));

		Iterator fileIter = file_array.iterator();
		while (fileIter.hasNext())
		{
			bf_file = (BackupFile) fileIter.next();

			// Only records whose full path matches look_path exactly are considered.
			if (!look_path.equals(bf_file.getFullPath()))
			{
				continue; // no interest
			}
			if (bf_file.isRemoved() || bf_file.isLink())
			{
				continue; // skip deleted or link
			}

			// The first usable record with a linked path moves the whole walk to the linked
			// record's path and date, and this level stops.
			if (bf_file.hasLinkedPath() && !already_broken) // Follow the linked path if chain is not corrupted
			{
				FileRecordKey key = FileRecordKey.parse(bf_file.getLinkedKey());
				BackupFile linkFile = lookupFile(key);
				collectDeltaChain(sUserId, sJobName, check_array, linkFile, linkFile.getFullPath(),
					linkFile.getBackupDate(), is_fix);
				break;
			}

			// Only versions whose date string sorts strictly before look_date are gathered. A
			// record with date "A" passes for look_date "B", and a record with the same date is
			// skipped.
			if (look_date.compareTo(bf_file.getBackupDate()) <= 0)
			{
				continue; // no interest, files of the same or a more recent date
			}

			// While only gof has been gathered and gof is a REF holder, only the version dated at
			// gof's base date can start the chain.
			if (check_array.size() == 1)
			{
				if (gof.isRefHolder() && !gof.getBaseDate().equals(bf_file.getBackupDate()))
				{
					continue;
				}
			}

			// For a deleted-type record, the record and the delta whose base date is its base date
			// are added. The walk stops as soon as the chain holds a delta or delta-ref.
			if ("D".equals(bf_file.getType())) // deleted file
			{
				if (!containsEntry(bf_file, check_array))
				{
					if (is_fix)
					{
						addChecksumEntry(bf_file, check_array);
					}
					if (look_date.compareTo(bf_file.getBackupDate()) != 0)
					{
						check_array.add(bf_file);
					}
				}
				// Look up the delta entry based on the deleted file from remaining files.
				BackupFile previous_file = findDeltaEntry(bf_file.getBaseDate(), look_path, file_array);
				if (previous_file != null)
				{
					if (!containsEntry(previous_file, check_array))
					{
						if (is_fix)
						{
							addChecksumEntry(previous_file, check_array);
						}
						check_array.add(previous_file);
					}
				}

				if (hasBrokenEntry(check_array))
				{
					return;
				}
			}

			// A delta or delta-ref is the last link needed, so nothing older is gathered after it.
			if (bf_file.isDelta() || bf_file.isDeltaRef())
			{
				if (!containsEntry(bf_file, check_array))
				{
					if (is_fix)
					{
						addChecksumEntry(bf_file, check_array);
					}
					if (look_date.compareTo(bf_file.getBackupDate()) != 0)
					{
						check_array.add(bf_file);
					}
				}
				break; // We have done DELTA or REF, nothing more needs to go back
			}

			if (bf_file.hasLinkedPath() && !already_broken)
			{
				if (!containsEntry(bf_file, check_array))
				{
					if (is_fix)
					{
						addChecksumEntry(bf_file, check_array);
					}
					if (look_date.compareTo(bf_file.getBackupDate()) != 0)
					{
						check_array.add(bf_file);
					}
				}
				FileRecordKey key = FileRecordKey.parse(bf_file.getLinkedKey());
				// Find next path
				BackupFile newGof = lookupFile(key);
				collectDeltaChain(sUserId, sJobName, check_array, newGof, newGof.getFullPath(), newGof.getBackupDate(),
					is_fix);
				break; // We have gone to the linked path, now get out.
			}
			else
			{
				// A plain full version is added and the walk goes on to older versions.
				if (!containsEntry(bf_file, check_array))
				{
					if (is_fix)
					{
						addChecksumEntry(bf_file, check_array);
					}
					if (look_date.compareTo(bf_file.getBackupDate()) != 0)
					{
						check_array.add(bf_file);
					}
				}
			}
		}

		return;
	}

	/**
	 * Returns false for an empty list. Otherwise returns true at the first delta or delta-ref.
	 */
	public boolean hasBrokenEntry(ArrayList check_array)
	{
		BackupFile bf_file;
		boolean found = false;
		Iterator cIter = check_array.iterator();

		while (cIter.hasNext())
		{
			bf_file = (BackupFile) cIter.next();
			if (bf_file.isDelta() || bf_file.isDeltaRef())
			{
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Only directory entries can match, and only when comp_file has a non-empty ref path. A match
	 * is a directory whose linked key has the same job, date, path and type as comp_file.
	 */
	private static boolean containsEntry(BackupFile comp_file, ArrayList check_array)
		throws BackupSetException
	{
		Iterator cIter = check_array.iterator();
		BackupFile bf_file;
		while (cIter.hasNext())
		{
			bf_file = (BackupFile) cIter.next();
			if (bf_file.isDirectory())
			{
				String ref_path = comp_file.getRefPath();
				if ("".equals(ref_path) == false)
				{
					FileRecordKey key = FileRecordKey.parse(bf_file.getLinkedKey());
					String ref_set = key.getJobName();
					String ref_date = key.getBackupDate();
					String ref_path2 = key.getPath();
					String ref_type = key.getType();
					if (ref_set.equals(comp_file.getJobName()) && ref_date.equals(comp_file.getBackupDate()) &&
							ref_path2.equals(comp_file.getFullPath()) && ref_type.equals(comp_file.getType()))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	private void addChecksumEntry(BackupFile comp_file, ArrayList check_array)
	{
		// Adds the companion record only when one exists. Otherwise the list is left as it is.
		BackupFile crc_bf_file = getChecksumEntry(comp_file);
		if (crc_bf_file != null)
		{
			check_array.add(crc_bf_file);
		}

		return;
	}

	public BackupFile getChecksumEntry(BackupFile comp_file)
	{
		BackupFile crc_bf_file = null;

		// Three type-code cases each look up a companion record of a fixed type code at the same
		// job, path and backup date; codes 4 and 5 share one case. Any other code gives null.
		if (2 == comp_file.getTypeCode())
		{
			crc_bf_file = getFile(
				comp_file.getJobName(), comp_file.getFullPath(), FileType.fromCode("C"), comp_file.getBackupDate());
		}
		if (4 == comp_file.getTypeCode() || 5 == comp_file.getTypeCode())
		{
			crc_bf_file = getFile(
				comp_file.getJobName(), comp_file.getFullPath(), FileType.fromCode("CD"), comp_file.getBackupDate());
		}
		if (7 == comp_file.getTypeCode())
		{
			crc_bf_file = getFile(
				comp_file.getJobName(), comp_file.getFullPath(), FileType.fromCode("LC"), comp_file.getBackupDate());
		}

		return crc_bf_file;
	}

	/**
	 * Returns the first delta or delta-ref on look_path whose base date equals prev_date, in the
	 * order of file_array, or null when there is none.
	 */
	private static BackupFile findDeltaEntry(String prev_date, String look_path, Collection file_array)
	{
		Iterator fileIter = file_array.iterator();
		BackupFile bf_file;
		while (fileIter.hasNext())
		{
			bf_file = (BackupFile) fileIter.next();
			if (look_path.equals(bf_file.getFullPath()))
			{
				// Find the delta or delta-ref file based on the given date
				if (bf_file.isDelta() || bf_file.isDeltaRef())
				{
					if (prev_date.equals(bf_file.getBaseDate()))
					{
						return bf_file;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Method to retrieve the sub CloudBFS according to the <code>sUserId</code> and <code>sFilePath</code>.
	 */
	public CloudBFS getSubBfs(String sUserId, String sFilePath, boolean bIsForInsert)
	{
		// With a cloud index, the sub index for the path is asked for with !bIsForInsert, and its
		// local index is returned.
		if (this.cloudIndex != null)
		{
			// This assumes getSubIndexForPath returns a non-null sub index. When there is no cloud
			// index, this index serves every path.
			return this.cloudIndex.getSubIndexForPath(sUserId, sFilePath, !bIsForInsert).getLocalIndex();
		}
		else
		{
			return this;
		}
	}

	/**
	 * Synchronized so that concurrent callers do not interleave reads and writes of sequence.
	 */
	@Override
	public synchronized int nextSequence()
	{
		// A sub index takes the parent's record count as its sequence and returns it without
		// incrementing, so it repeats until the parent count changes. For example, a count of 42
		// sets and returns 42.
		if (this.cloudIndex != null && this.cloudIndex.getParentIndex() != null)
		{
			final int count = this.cloudIndex.getParentIndex().getRecordCount();
			if (count >= 0)
			{
				sequence = count;
				return sequence;
			}
		}

		// Post-increment: with sequence at 7 the call returns 7 and leaves 8. A negative parent
		// count also ends up here.
		return sequence++;
	}

	/**
	 * A record's stored data: from the clone folder when the index has one, else from the index's
	 * first destination, under its blocks folder (BLOCKS/backup date/path, as IndexChecker reads it).
	 */
	@Override
	protected java.io.InputStream openStored(BackupFile file, int part)
		throws java.io.IOException
	{
		// A clone folder or a missing cloud index leaves the reading to the superclass.
		if (cloneDir != null || cloudIndex == null)
		{
			return super.openStored(file, part);
		}
		// Only the first destination is read. Its path is built as in removeFile, but for the
		// requested part.
		CloudManager manager = cloudIndex.getDestinationList().getManager(0);
		return manager.openInput(cloudIndex.getBlocksPath(manager) + manager.getPathSeparator()
			+ getStoragePath(file, part).replace("/", manager.getPathSeparator()));
	}

	/**
	 * The versions of a file of a folder, newest first (RestoreSet.getBackupFiles); with a
	 * logical id of 0 or more only the record of that id.
	 */
	public FileEntryIterator getBackupFiles(String folderPath, String fileName, long logicalID)
	{
		// A root folder avoids a double slash, so "/" with "a.txt" gives "/a.txt", while "/docs"
		// gives "/docs/a.txt".
		String path = "/".equals(folderPath) ? "/" + fileName : folderPath + "/" + fileName;
		// A negative logicalID returns all versions of the path; 0 or more returns only that id.
		// Both are ordered newest backup date first, then highest id.
		return logicalID < 0 ? iterate("WHERE path = ? ORDER BY backup_date DESC, id DESC", path)
			: iterate("WHERE path = ? AND id = ? ORDER BY backup_date DESC, id DESC", path, logicalID);
	}

	/**
	 * What the index keeps of a job label: the version of the client that wrote it (the setting
	 * "version.LABEL"); null when the index holds none.
	 */
	public EntryInfo getInfo(String label)
	{
		// A missing setting gives null rather than an entry with a null version.
		String version = getSetting("version." + label);
		return version == null ? null : new EntryInfo(version);
	}

	@Override
	public FileEntryIterator iterateFiles()
		throws ChunkException
	{
		// Only a sub index combines iterators: its own records first, then those of each non-null
		// sub index of its cloud index.
		if (this.cloudIndex != null && this.cloudIndex.getParentIndex() != null)
		{
			List iterators = new ArrayList();
			iterators.add(super.iterateFiles());

			for (Map.Entry e : (Set<Map.Entry>) this.cloudIndex.getAllSubIndexes().entrySet())
			{
				CloudIndex bfs = (CloudIndex) e.getValue();
				if (bfs != null)
				{
					iterators.add(bfs.getLocalIndex().iterateFiles());
				}
			}

			return new MultiIndexIterator(iterators);
		}

		return super.iterateFiles();
	}

	@Override
	public void close()
	{
		// Sub indexes are closed before this index.
		if (this.cloudIndex != null && this.cloudIndex.getParentIndex() != null)
		{
			for (Map.Entry e : (Set<Map.Entry>) this.cloudIndex.getAllSubIndexes().entrySet())
			{
				CloudIndex bfs = (CloudIndex) e.getValue();
				if (bfs != null)
				{
					bfs.getLocalIndex().close();
				}
			}
		}

		super.close();
	}

	@Override
	protected FileEntryIterator createIterator(String sUserId, String sFilePath, RecordFilter bfFilter, boolean optional,
											   boolean recursive, boolean includeFiles, boolean includeDirectory,
											   boolean autoCreated, long includeDeletedFile)
	{
		// Directory listings are handed to the sub BFS for the path, with includeDirectory turned
		// off. When getSubBfs returns this index, the call comes back here and takes the second
		// path.
		if (includeDirectory)
		{
			CloudBFS bfs = getSubBfs(sUserId, sFilePath, autoCreated);

			return bfs.createIterator(
				sUserId, sFilePath,
				bfFilter, optional, recursive, includeFiles, false,
				autoCreated, includeDeletedFile);
		}

		{
			FileEntryIterator ei = super.createIterator(
				sUserId, sFilePath,
				bfFilter, optional, recursive, includeFiles, false,
				autoCreated, includeDeletedFile);

			// Each iterator is tagged with the sub index name, or "" when there is none, so its
			// records can be traced to their index.
			ei.setIndexKey((this.cloudIndex.getSubIndexName() != null) ?
					 this.cloudIndex.getSubIndexName() :
					 "");
			return ei;
		}
	}

	@Override
	public FileDetail getFileDetail(String sUserId, String sFilePath,
									BackupFile itemRef, boolean autoCloned)
		throws ChunkException
	{
		if (autoCloned)
		{
			// Forwarded with autoCloned false so the sub index answers from its own records.
			return getIndexFor(sUserId, sFilePath).getFileDetail(sUserId, sFilePath, itemRef, false);
		}

		return super.getFileDetail(sUserId, sFilePath, itemRef, false);
	}

	@Override
	public FileQueryResult searchFiles(String sUserId, String sFilePath, long offsetFrom,
									   boolean tryBothDirections, Boolean optional,
									   int progressListener, int linkDepth, boolean showErrors)
		throws ChunkException
	{
		if (showErrors)
		{
			// Here showErrors decides whether the search is forwarded to the sub index; both paths
			// pass false on.
			return getIndexFor(sUserId, sFilePath).searchFiles(
				sUserId, sFilePath, offsetFrom, tryBothDirections, optional,
				progressListener, linkDepth, false);
		}

		return super.searchFiles(
			sUserId, sFilePath, offsetFrom, tryBothDirections, optional,
			progressListener, linkDepth, false);
	}

	@Override
	public FileQueryResult searchBy(String sUserId, String sFilePath, SearchField searchField,
									String searchCriteria, boolean showAllFields)
		throws ChunkException
	{
		if (showAllFields)
		{
			// showAllFields picks the sub index route, and the forwarded call gets false.
			return (getIndexFor(sUserId, sFilePath).searchBy(sUserId, sFilePath, searchField, searchCriteria, false));
		}
		return super.searchBy(sUserId, sFilePath, searchField, searchCriteria, false);
	}

	@Override
	public BlockInfo getBlocks(String sUserId, String sFilePath,
							   long compressBlockMaxSize,
							   int nBlocksInlineDelete,
							   int blockRemoveDelete, boolean blockQueuelockTimeout,
							   boolean isLargeFile,
							   boolean autoCloned)
		throws ChunkException
	{
		if (autoCloned)
		{
			// The block listing is forwarded with autoCloned false so the sub index does not
			// forward it again.
			return (getIndexFor(sUserId, sFilePath).getBlocks(
				sUserId, sFilePath, compressBlockMaxSize, nBlocksInlineDelete, blockRemoveDelete, blockQueuelockTimeout,
				isLargeFile, false));
		}

		return super.getBlocks(
			sUserId, sFilePath, compressBlockMaxSize, nBlocksInlineDelete, blockRemoveDelete, blockQueuelockTimeout,
			isLargeFile, false);
	}

	@Override
	public BackupFile getFileById(String sUserId, String sFilePath, long lId, boolean autoCloned)
		throws ChunkException
	{
		if (autoCloned)
		{
			// The record id lookup goes to the sub index chosen by user and path.
			return getIndexFor(sUserId, sFilePath).getFileById(sUserId, sFilePath, lId, false);
		}

		return super.getFileById(sUserId, sFilePath, lId, false);
	}

	@Override
	public boolean insertFile(String userId, BackupFile backupFile,
							  boolean autoCloned)
		throws ChunkException, IndexUpdateException
	{
		if (autoCloned)
		{
			// The index is chosen by the record's full path, and the insert reaches it with the
			// flag off.
			return (getIndexFor(userId, backupFile.getFullPath()).insertFile(userId, backupFile, false));
		}

		return (super.insertFile(userId, backupFile, false));
	}

	@Override
	public void replaceFile(String sUserId, BackupFile spo, boolean optional)
		throws ChunkException, IndexUpdateException, IndexWriteException
	{
		if (optional)
		{
			// The replacement goes to the sub index of the record's full path.
			getIndexFor(sUserId, spo.getFullPath()).replaceFile(sUserId, spo, false);
		}
		else
		{
			super.replaceFile(sUserId, spo, false);
		}
	}

	@Override
	public void deleteFileRecord(BackupFile bf, boolean optional)
		throws ChunkException, IndexUpdateException, IndexWriteException
	{
		if (optional)
		{
			// The index is chosen by the record's own job name and full path.
			getIndexFor(bf.getJobName(), bf.getFullPath()).deleteFileRecord(bf, false);
		}
		else
		{
			super.deleteFileRecord(bf, false);
		}
	}

	@Override
	public void restoreFile(String sID, String sFilePath,
							BackupFile bf, OutputTarget outputStream,
							String sk, String sSalt, KeyProvider kjSource,
							BackupSummaryStats summaryStats, boolean optional,
							boolean offsetFrom,
							boolean tryBothDirections, int chunkCount,
							String staticTempFileKey)
	{
		if (optional)
		{
			String path = bf.getReferences();

			// A cloned record with a non-empty reference list is restored by the superclass here.
			// Any other record is restored through the sub index for sID and the path.
			if (bf.isCloned() && path != null && !"".equals(path))
			{
				super.restoreFile(
					sID, sFilePath, bf, outputStream,
					sk, sSalt, kjSource, summaryStats, false, offsetFrom, tryBothDirections,
					chunkCount, staticTempFileKey);
			}
			else
			{
				getIndexFor(sID, sFilePath).restoreFile(sID, sFilePath, bf, outputStream, sk, sSalt, kjSource,
					summaryStats, false, offsetFrom, tryBothDirections, chunkCount, staticTempFileKey);
			}
		}
		else
		{
			super.restoreFile(
				sID, sFilePath, bf, outputStream,
				sk, sSalt, kjSource, summaryStats, false, offsetFrom, tryBothDirections,
				chunkCount, staticTempFileKey);
		}
	}

	@Override
	public List restoreFromClone(BackupFile fileRecordItemRef,
								 BackupStats2 cis, String userId,
								 String filePath,
								 boolean autoCloned)
		throws BackupException
	{
		// Results from the sub index and from this index are gathered in one list. A null or empty
		// result adds nothing.
		List localList = new ArrayList();

		if (autoCloned)
		{
			String id = fileRecordItemRef.getJobName();
			List list = getIndexFor(id, fileRecordItemRef.getFullPath()).restoreFromClone(fileRecordItemRef, cis,
				userId, filePath, false);
			if ((list != null) && (!list.isEmpty()))
			{
				localList.addAll(list);
			}

			// With no parent index, this is a top-level index and may restore its own clone.
			CloudIndex indexPtr = this.cloudIndex != null ? this.cloudIndex.getParentIndex() : null;

			if (indexPtr == null)
			{
				String path = fileRecordItemRef.getReferences();

				// References must be non-null, non-empty and not "ROOT" for the superclass clone
				// restore to run.
				if (fileRecordItemRef.isCloned() && path != null && !"".equals(path) && !"ROOT".equals(path))
				{
					List clonedList = super.restoreFromClone(fileRecordItemRef, cis, userId, filePath, false);
					if ((clonedList != null) && (!clonedList.isEmpty()))
					{
						localList.addAll(clonedList);
					}
				}
			}
			else
			{
				// Walks up the directory tree from the record's path. At each level the parent's
				// local index is asked for a directory record, and the first one that is cloned
				// with references is cloned, which ends the walk. The walk also ends when findFile
				// returns null.
				CloudBFS subCFS = indexPtr.getLocalIndex();
				while (fileRecordItemRef != null)
				{
					// Use the nearest parent directory that has a clone in the parent index
					BackupFile newRef = subCFS.findFile(
						id, fileRecordItemRef.getFullPath(), FileType.DIR, null, false,
						false, false);

					if (newRef != null)
					{
						String path = newRef.getReferences();

						if (newRef.isCloned() == true && path != null &&
								!"".equals(path))
						{
							// The cloneFile result is not added to the returned list.
							subCFS.cloneFile(
								userId, newRef.getFullPath(), userId, newRef.getJobName(), newRef,
								false);
							break;
						}
					}

					// Get up level reference
					fileRecordItemRef = findFile(
						id, fileRecordItemRef.getParentPath(), FileType.DIR, null, false,
						false, false);
				}
			}
		}
		else
		{
			List clonedList = super.restoreFromClone(
				fileRecordItemRef, cis, userId,
				filePath, false);
			if ((clonedList != null) && (!clonedList.isEmpty()))
			{
				localList.addAll(clonedList);
			}
		}
		return localList;
	}

	@Override
	public FileEntryIterator iterateJob(String optional, boolean extractCompressionInfo)
	{
		if (this.cloudIndex == null)
		{
			return super.iterateJob(optional, extractCompressionInfo);
		}

		List localList = new ArrayList();
		localList.add(super.iterateJob(optional, extractCompressionInfo));

		// Sub index records are added only when compression info is requested. Otherwise the
		// combined iterator holds only this index's jobs.
		if (extractCompressionInfo)
		{
			for (Map.Entry e : (Set<Map.Entry>) this.cloudIndex.getAllSubIndexes().entrySet())
			{
				CloudIndex bfs = (CloudIndex) e.getValue();
				if (bfs != null)
				{
					localList.add(bfs.getLocalIndex().iterateJob(optional, extractCompressionInfo));
				}
			}
		}

		return new MultiIndexIterator(localList);
	}

	@Override
	public BackupFile findDeltaFile(BackupFile spo, boolean optional)
		throws ChunkException
	{
		if (optional)
		{
			return getIndexFor(spo.getJobName(), spo.getFullPath()).findDeltaFile(spo, false);
		}
		else
		{
			return super.findDeltaFile(spo, false);
		}
	}

	@Override
	public FileEntryIterator iterateDeltas(BackupFile spo, boolean optional)
		throws ChunkException
	{
		if (optional)
		{
			return getIndexFor(spo.getJobName(), spo.getFullPath()).iterateDeltas(spo, false);
		}
		else
		{
			return super.iterateDeltas(spo, false);
		}
	}

	@Override
	public void queueFile(String userId, BackupFile spo, long currentIndex)
	{
		// Queued records are handed to the cloud index and never stored here directly.
		this.cloudIndex.queueFile(userId, spo, currentIndex);
	}

	@Override
	protected void writeFiles(List fileBufferItems, int startIndex, long lastKnownFileId)
		throws BackupStreamException, SQLException
	{
		// Buffered records are written through the cloud index, which decides where they land.
		this.cloudIndex.writeFiles(fileBufferItems, startIndex, lastKnownFileId);
	}

	@Override
	public long sumFileCount()
		throws ChunkException
	{
		// Adds each non-null sub index's count to this index's own count.
		long total = super.sumFileCount();

		for (Map.Entry e : (Set<Map.Entry>) this.cloudIndex.getAllSubIndexes().entrySet())
		{
			CloudIndex bfs = (CloudIndex) e.getValue();
			if (bfs != null)
			{
				total += bfs.getLocalIndex().sumFileCount();
			}
		}

		return total;
	}

	@Override
	public long sumFileSize()
		throws ChunkException
	{
		// Total size of this index plus every non-null sub index.
		long total = super.sumFileSize();
		for (Map.Entry e : (Set<Map.Entry>) this.cloudIndex.getAllSubIndexes().entrySet())
		{
			CloudIndex bfs = (CloudIndex) e.getValue();
			if (bfs != null)
			{
				total += bfs.getLocalIndex().sumFileSize();
			}
		}
		return total;
	}

	@Override
	public long sumChunkCount()
		throws ChunkException
	{
		// Chunk counts are summed in the same way as file counts.
		long total = super.sumChunkCount();
		for (Map.Entry e : (Set<Map.Entry>) this.cloudIndex.getAllSubIndexes().entrySet())
		{
			CloudIndex bfs = (CloudIndex) e.getValue();
			if (bfs != null)
			{
				total += bfs.getLocalIndex().sumChunkCount();
			}
		}

		return total;
	}

	@Override
	public long sumChunkSize()
		throws ChunkException
	{
		// Chunk sizes are summed across this index and its sub indexes.
		long total = super.sumChunkSize();
		for (Map.Entry e : (Set<Map.Entry>) this.cloudIndex.getAllSubIndexes().entrySet())
		{
			CloudIndex bfs = (CloudIndex) e.getValue();
			if (bfs != null)
			{
				total += bfs.getLocalIndex().sumChunkSize();
			}
		}
		return total;
	}

	@Override
	public FileEntryIterator iterateBlocks(long blocksToScan)
		throws ChunkException
	{
		// Only this index's block index is scanned, starting from blocksToScan; sub indexes are
		// not included.
		FileEntryIterator iterator = blockIndex.iterateFrom(blocksToScan);

		iterator.setIndexKey((this.cloudIndex.getSubIndexName() != null) ?
						  this.cloudIndex.getSubIndexName() :
						  "");

		return iterator;
	}

	@Override
	public int getBlockLevel(long blockGroupSize)
		throws ChunkException
	{
		// Takes the highest level found. For example, levels 2, 5 and 3 give 5.
		int j = super.getBlockLevel(blockGroupSize);

		for (Map.Entry e : (Set<Map.Entry>) this.cloudIndex.getAllSubIndexes().entrySet())
		{
			CloudIndex bfs = (CloudIndex) e.getValue();
			if (bfs != null)
			{
				int i = bfs.getLocalIndex().getBlockLevel(blockGroupSize);
				if (i > j)
				{
					j = i;
				}
			}
		}
		return j;
	}

	@Override
	public void setLimit(String userId, int numOfBudgets)
		throws ChunkException
	{
		// The limit is applied here first, then to each non-null sub index.
		super.setLimit(userId, numOfBudgets);

		for (Map.Entry e : (Set<Map.Entry>) this.cloudIndex.getAllSubIndexes().entrySet())
		{
			CloudIndex bfs = (CloudIndex) e.getValue();
			if (bfs != null)
			{
				bfs.getLocalIndex().setLimit(userId, numOfBudgets);
			}
		}
	}

	@Override
	public void setCallback(IndexCallback callback, boolean isAuditTrail)
		throws ChunkException
	{
		// The same callback is set on this index and on every non-null sub index.
		super.setCallback(callback, isAuditTrail);

		for (Map.Entry e : (Set<Map.Entry>) this.cloudIndex.getAllSubIndexes().entrySet())
		{
			CloudIndex bfs = (CloudIndex) e.getValue();
			if (bfs != null)
			{
				bfs.getLocalIndex().setCallback(callback, isAuditTrail);
			}
		}
	}

	/**
	 * Merges the audit entries of this index with those of the sub indexes, keeping the latest entry per key.
	 */
	public ArrayList getMergedEntries(boolean isAuditTrail)

	{
		// The TreeMap keeps one entry per key and returns them in key order.
		Map entryMap = new TreeMap();

		for (AuditEntry entry : (List<AuditEntry>) super.getAuditEntries(isAuditTrail))
		{
			// Within this index's own list, a later entry with the same key replaces an earlier
			// one.
			entryMap.put(entry.getKey(), entry);
		}

		if (isAuditTrail)
		{
			for (Map.Entry e : (Set<Map.Entry>) this.cloudIndex.getAllSubIndexes().entrySet())
			{
				CloudIndex bfs = (CloudIndex) e.getValue();
				if (bfs != null)
				{
					List subEntries = bfs.getLocalIndex().getMergedEntries(isAuditTrail);

					Iterator entryIter = subEntries.iterator();
					while (entryIter.hasNext())
					{
						AuditEntry entry = (AuditEntry) entryIter.next();

						AuditEntry existing = (AuditEntry) entryMap.get(entry.getKey());

						// A sub index entry replaces an existing one only when its time is
						// strictly greater, so on equal times the entry already in the map stays.
						// Each sub index merges its own sub indexes first.
						if ((existing == null) || (entry.getTime() > existing.getTime()))
						{
							entryMap.put(entry.getKey(), entry);
						}
					}
				}
			}
		}
		return new ArrayList(entryMap.values());
	}

	@Override
	public long getRecordId(BackupFile lbf, boolean autoCloned)
		throws ChunkException
	{
		if (autoCloned)
		{
			// The sub index is chosen by the record's job name and path.
			return (getIndexFor(lbf.getJobName(), lbf.getFullPath()).getRecordId(lbf, false));
		}
		return super.getRecordId(lbf, false);
	}

	@Override
	public BackupFile findPreviousFile(BackupFile lbf, boolean autoCloned)
		throws ChunkException
	{
		if (autoCloned)
		{
			// The previous version is looked up in the record's sub index.
			return (getIndexFor(lbf.getJobName(), lbf.getFullPath()).findPreviousFile(lbf, false));
		}

		return (super.findPreviousFile(lbf, false));
	}

	@Override
	public boolean markChecked(BackupFile spo, long ts, boolean bRaw)
		throws ChunkException
	{
		if (bRaw)
		{
			// With bRaw the check mark is written in the record's sub index instead of here.
			return getIndexFor(spo.getJobName(), spo.getFullPath()).markChecked(spo, ts, false);
		}

		return super.markChecked(spo, ts, false);
	}

	@Override
	public void purge(String cleanupComponentType, String stubServerSet, boolean isIgnoreCleanup)
		throws ChunkException
	{
		// This index is always purged. Sub indexes are purged only when isIgnoreCleanup is true.
		super.purge(cleanupComponentType, stubServerSet, isIgnoreCleanup);

		if (isIgnoreCleanup)
		{
			for (Map.Entry e : (Set<Map.Entry>) this.cloudIndex.getAllSubIndexes().entrySet())
			{
				CloudIndex bfs = (CloudIndex) e.getValue();
				if (bfs != null)
				{
					bfs.getLocalIndex().purge(cleanupComponentType, stubServerSet, isIgnoreCleanup);
				}
			}
		}
	}

	@Override
	public void commit()
		throws ChunkException, IndexWriteException
	{
		// Sub indexes are committed before this index, so this index's commit runs only after
		// every sub index commit has returned.
		if (this.cloudIndex != null)
		{
			HashMap subIndexes = this.cloudIndex.getAllSubIndexes();
			for (String sKey : (Set<String>) subIndexes.keySet())
			{
				((CloudIndex) subIndexes.get(sKey)).getLocalIndex().commit();
			}
		}

		super.commit();
	}

	@Override
	public void open()
		throws IndexOpenException, IndexConfigException, IndexLockException, IndexLoadException, IndexWriteException
	{
		// Sub indexes are opened before this index.
		if (this.cloudIndex != null)
		{
			HashMap subIndexes = this.cloudIndex.getAllSubIndexes();
			for (String sKey : (Set<String>) subIndexes.keySet())
			{
				((CloudIndex) subIndexes.get(sKey)).getLocalIndex().open();
			}
		}

		super.open();
	}

	@Override
	public boolean deleteFileChunks(BackupFile bf, BackupStats2 job_stats, boolean skip_delta_file, boolean useSubIndex)
		throws BackupException
	{
		if (useSubIndex)
		{
			// The chunks are deleted through the record's sub index.
			return getIndexFor(bf.getJobName(), bf.getFullPath()).deleteFileChunks(bf, job_stats, skip_delta_file, false);
		}

		return super.deleteFileChunks(bf, job_stats, skip_delta_file, false);
	}

	@Override
	public void deleteVersion(String candidateDate)
		throws ChunkException
	{
		// The version is deleted here and then in every non-null sub index.
		super.deleteVersion(candidateDate);

		for (Map.Entry e : (Set<Map.Entry>) this.cloudIndex.getAllSubIndexes().entrySet())
		{
			CloudIndex bfs = (CloudIndex) e.getValue();
			if (bfs != null)
			{
				bfs.getLocalIndex().deleteVersion(candidateDate);
			}
		}
	}

	/**
	 * For a sub index, the sequence of the parent index is used.
	 */
	@Override
	public int getSequence()
	{
		// A sub index reports its parent's sequence, so every sub index under one parent reports
		// the same value.
		if ((this.cloudIndex != null) && (this.cloudIndex.getParentIndex() != null))
		{
			return this.cloudIndex.getParentIndex().getLocalIndex().getSequence();
		}
		else
		{
			return sequence;
		}
	}

	/**
	 * Logs the chunk buffer settings, adding the IndexKey for a sub index.
	 */
	@Override
	public void setChunkBufferQueueSize(int bufferSize)
	{
		super.setChunkBufferQueueSize(bufferSize);
		// The sub index name is appended only for a sub index, that is, when the cloud index has a
		// parent.
		String s = "ChunkBufferQueueSize=" + bufferSize + ", iMaxOpenSharedBlocks=" + maxOpenSharedBlocks;

		if ((this.cloudIndex != null) && (this.cloudIndex.getParentIndex() != null))
		{
			s += ", IndexKey=" + this.cloudIndex.getSubIndexName();
		}

		logger.logInfo(s);
	}

	@Override
	protected void logSettings(String sName, boolean bFlag, int iFirst, int iSecond, int iThird,
							   String info)
	{
		// The sub index name is appended to the caller's info text before it is logged.
		String s = info;
		if ((this.cloudIndex != null) && (this.cloudIndex.getParentIndex() != null))
		{
			s += ", IndexKey=" + this.cloudIndex.getSubIndexName();
		}

		super.logSettings(sName, bFlag, iFirst, iSecond, iThird, s);
	}

	/**
	 * Checks that the file belongs to this sub index.
	 *
	 * @throws BackupException when the file belongs to another sub index
	 */
	@Override
	public void checkSubIndex(BackupFile bf)
		throws BackupException
	{
		// A top-level index, or one without a cloud index, accepts any record.
		if ((this.cloudIndex == null) || (this.cloudIndex.getParentIndex() == null))
		{
			return;
		}

		// Throws only when the record belongs to a sub index that is not this one; the comparison
		// is by identity. The message includes the current stack trace.
		CloudIndex expectedIdx = this.cloudIndex.getParentIndex().getSubIndexForFile(bf);
		if ((expectedIdx.isSubIndex()) &&
				(this.cloudIndex != expectedIdx))
		{
			throw new BackupException(
				"Path \"" + bf.getFullPath() + "\" cannot be added to subindex. Current=\"" + this.cloudIndex.getDisplayName() +
					"\", Expected" + "=\"" + expectedIdx.getDisplayName() + "\", stack=" +
					StackTraces.getStackTrace(new Exception(), true));
		}
	}

	@Override
	public FileIndex getIndex(String userId, String filePath, boolean autoCloned)
	{

		// autoCloned is passed to getSubBfs as its bIsForInsert flag.
		return getSubBfs(userId, filePath, autoCloned);
	}

	@Override
	public List getAuditEntries(boolean isAuditTrail)
	{
		// Audit entries always come merged with those of the sub indexes.
		return getMergedEntries(isAuditTrail);
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Generics erase the cast, so the same object is rethrown unchanged. The method never
		// returns normally, which lets callers write "throw sneakyThrow(t)".
		throw (T) thrown;
	}
}
