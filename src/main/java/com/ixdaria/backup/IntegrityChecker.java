/*
 * Compares the backup files stored in a destination set with the entries of a cloud index, and can
 * delete what no longer matches. check runs the steps in a fixed order. listV6BackupFiles and
 * scanFolders list every destination into the sorted lists v6Files and indexedFiles. checkAllJobs
 * then walks each job's index entries: existsInIndex looks each one up in those lists and flags
 * hits as matched. Entries whose backup is missing or fails the size or CRC test are removed or
 * handed to the index. When clean-up is on, index entries no job visited and listed files never
 * matched are handled last. The lists must be sorted before any lookup, and the shared counter and
 * abort flag span all steps.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks the backup files in the backup destinations against the backup index.
 */
public class IntegrityChecker
{
	/**
	 * Read once when the class loads; when true, the checking methods print diagnostic lines to
	 * standard output.
	 */
	public static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.util.integritycheck.IntegrityCheck.debug"));

	// The <time>_<numeric file index>.bak has 2 formats
	private static final Pattern shortNamePattern = Pattern.compile("[a-fA-F0-9]{6}(_[a-fA-F0-9]{6}){0,1}\\.bak");
	private static final Pattern longNamePattern = Pattern.compile("[a-fA-F0-9]{8}(_[a-fA-F0-9]{6}){0,1}\\.bak");
	/**
	 * Each list is sorted and searched with the same comparator, so lookups in existsInIndex and
	 * updateDestId rely on the ordering set at the end of the scan methods.
	 */
	private static final Comparator indexedFileComparator = new IndexedFileComparator();
	private static final Comparator v6FileComparator = new V6FileComparator();
										
	/**
	 * Filled by scanFolder and addV6BackupFile, sorted once after listing, flagged matched during
	 * the job walk, and read again by the clean-up loops in check.
	 */
	private SortedList indexedFiles = new SortedList(new IndexedFile());
	private SortedList v6Files = new SortedList(new V6File());
	/**
	 * Each visited index entry is stamped with this value, and the clean-up loop treats an entry
	 * with any other check time as dangling. It is therefore fixed for the life of the instance.
	 */
	private long startTime = System.currentTimeMillis();
	/**
	 * Shared by checkJob and removeFile; every 1024th increment (low ten bits zero) triggers
	 * session.flush.
	 */
	private int count = 0;
	private CloudIndex session;
	private File tmpDir;
	private boolean crcCheck;
	private CheckOptions options;
	private CloudIndexManager destination;
	/**
	 * Written by cancel, possibly from another thread, and read by throwIfCancelled and by the
	 * entry loop in checkJob.
	 */
	private volatile boolean aborted = false;
	
	CheckLogger logger;
	
	private CheckResult result;
	
	/**
	 * Stores the collaborators only; tmpDir becomes the "tmp" folder under iniDir, and the result
	 * is keyed by the destination's id and name.
	 */
	public IntegrityChecker(CloudIndex session, String userFilePath, File iniDir, CheckOptions options,
			boolean crcCheck, CloudIndexManager destination, CheckLogger logger)
	{
		this.session = session;
		this.tmpDir = new File(iniDir, "tmp");
		this.options = options;
		this.crcCheck = crcCheck;
		this.destination = destination;
		this.logger = logger;
		AbstractDestination destInfo = destination.getDestination();
		result = new CheckResult(destInfo.getID(), destInfo.getName());
	}
	
	/**
	 * Runs the two listing passes, then the job walk, then optional clean-up, and copies the
	 * summary totals into the result. The finally block flushes the index session even when a step
	 * throws or the run is cancelled.
	 */
	public CheckResult check(ProjectInfo projectInfo) throws IOException
	{
		try
		{
			// Summarize invalid files
			BackupSummary summary = new BackupSummary();
	
			//scan the backup folder for v6 backup files
			listV6BackupFiles(projectInfo, session.getV6RootPath());
			//scan the backup folder for files
			scanFolders(projectInfo, session.getBackupRootPath());

			//check all jobs
			checkAllJobs(projectInfo, tmpDir, crcCheck, summary);
	
			if (options.isCleanUp())
			{
				//handle dangling index entries
				logger.info(MessageBundle.instance.getMessage("INT_CHECK_DANGLING_FILE_INDEX", projectInfo.getName()));
				// Walks every entry in the index, not just one job, so entries under jobs that
				// checkAllJobs never reached are found here.
				IndexFileInfo iterator = session.iterateAll();
				while (iterator.hasNext())
				{
					FileEntry entry = iterator.nextEntry();
					
					// Entries stamped with this run's start time were visited by checkJob. In
					// current-only mode, entries of other jobs were not checked and are kept. Any
					// other check time marks an entry no job reached, and it is removed as
					// dangling.
					if (entry.getCheckTime() == this.startTime
							|| (options.isCurrentOnly() && !"Current".equals(entry.getJob())))
					{
						continue;
					}
					removeFile(projectInfo, entry, summary);
				}
				//iterate over all files and remove anyone not included
				DestinationManager destSet = destination.getDestinationSet();
				// Each element here came from scanFolder; matched stays false when no index
				// entry's chunk resolved to it.
				for(IndexedFile scanned : (Iterable<IndexedFile>) indexedFiles)
				{
					throwIfCancelled();
					// Only scanned files that existsInIndex never matched get here. In report-only
					// mode fileExists deletes nothing and returns true, so these files are counted
					// as skipped without being removed. In current-only mode other jobs' files were
					// never matched and are kept.
					if(scanned.matched == false && !options.isCurrentOnly())
					{
						// Rebuilds the destination path of the listed file from its stored folder
						// path, file number and start time with type "F".
						String backupPath = session.resolveFile(scanned.path, "", "F", scanned.path, scanned.fileNumber, scanned.startTime);
						String message = MessageBundle.instance.getMessage("INT_CHECK_REMOVE_FILE_NOT_IN_INDEX",
								projectInfo.getName(), new Object[] {backupPath});
						// destIndex is the position recorded when the file was listed, so the
						// delete goes to the same destination that holds it.
						CloudManager dest = destSet.getManager(scanned.destIndex);
						logger.warn(message);
						logger.info(message);
						
						// fileExists deletes the file unless in report-only mode, so the skipped
						// size and count grow only for files deleted or reported.
						if (fileExists(dest, backupPath))
						{
							addSkippedSize(scanned.size);
							result.addSkippedCount();
						}
					}
				}
				for(V6File scanned : (Iterable<V6File>) v6Files)
				{
					throwIfCancelled();
					// Same treatment for unmatched v6 files, except that files of exactly 1536
					// bytes are always left in place.
					if(scanned.matched == false && scanned.size != 1536L && !options.isCurrentOnly())
					{
						// The v6 path is rebuilt from the type name, the encoded modified time as
						// the folder, the encoded inode id as the name, and the two name hashes.
						String backupPath = FileEntry.typeName(scanned.fileType);
						String parent = FileEntry.encode(scanned.modifiedTime);
						String backupName = FileEntry.encode(scanned.inodeId);
						String backupFilePath = session.resolveV6File(parent, scanned.nameHash, scanned.pathHash, backupPath, backupName);
						String message = MessageBundle.instance.getMessage("INT_CHECK_REMOVE_FILE_NOT_IN_INDEX",
								projectInfo.getName(), new Object[] {backupFilePath});
						CloudManager dest = destSet.getManager(scanned.destIndex);
						logger.warn(message);
						logger.info(message);

						if (fileExists(dest, backupFilePath))
						{
							addSkippedSize(scanned.size);
							result.addSkippedCount();
						}
					}
				}
			}
	
			// The summary collected entries through the whole run; only its totals are copied into
			// the result.
			result.setInvalidCount(summary.getInvalidCount());
			result.setInvalidSize(summary.getInvalidSize());
			result.setMissingCount(summary.getMissingCount());
			result.setMissingSize(summary.getMissingSize());
			result.setExtraCount(summary.getExtraCount());
			result.setExtraSize(summary.getExtraSize());
		}
		finally
		{
			session.flush();
		}
		return result;
	
	}
	
	/**
	 * check all jobs
	 *
	 * @param projectInfo ProjectInfo
	 * @param tmpDir File
	 * @param crcCheck boolean
	 * @param summary BackupSummary
	 * @throws IOException
	 */
	private void checkAllJobs(ProjectInfo projectInfo, File tmpDir, boolean crcCheck, BackupSummary summary) throws IOException
	{
		// only check the current backup
		if (options.isCurrentOnly()) {
			// Checks just the "Current" job from its top level; the empty parent means the job
			// root.
			checkJob(projectInfo, "Current", "", tmpDir, crcCheck, summary, false);
			return;
		}
		
		Collection backupFolders = session.getJobNames();
		// Sorts the job names in place; the cast requires getJobNames to hand back a List,
		// otherwise a ClassCastException ends the run.
		Collections.sort((List)backupFolders, ChunkedStream.nameComparator);
		for (Iterator itr = backupFolders.iterator(); itr.hasNext();)
		{
			String backupFolder = (String) itr.next();
			
			// With compareDest false no remote table is loaded, so existsInIndex receives null for
			// rft and directory entries never count as present.
			checkJob(projectInfo, backupFolder, "", tmpDir, crcCheck, summary, false);
		}		
	}

	/**
	 * check files for a job in backup destination
	 *
	 * @param projectInfo ProjectInfo
	 * @param crcCheck if true check CRC of files
	 * @param summary contains backup CRC checking information
	 * @param compareDest if true also compare against the files listed in the destinations
	 */
	private void checkJob(ProjectInfo projectInfo, String job, String parent,
		File tmpDir, boolean crcCheck, BackupSummary summary, boolean compareDest) throws IOException
	{
		final String tag = "[IntegrityCheck.checkIntegrity]";
		throwIfCancelled();
		
		String destJob = "/";
		RemoteEntryTable rft = null;
		String destRoot = null;
		// Only when comparing against the destination: the job folder path is resolved with type
		// "T" and its direct listing loaded into a temporary table.
		if (compareDest)
		{
			CloudIndexManager dest = this.destination;
			destRoot = dest.getCloudIndex().resolveFile(job, parent, "T",
											   "-1", 0, -1);
			rft = loadRemoteFiles(destRoot, tmpDir);
		}
		FileEntry entry;
		int markCount = 0;
		try
		{
			// Iterates the entries directly under parent in this job; directory entries recurse
			// below with their own name as parent.
			IndexFileInfo iterator = session.iterateFiles(job, parent, new IndexFilter());
	
			String jobWord = StringUtil.truncate(parent, 3, 2);
			logger.info(MessageBundle.instance.getMessage("INT_CHECK_PROCESSING_JOB", projectInfo.getName(), new Object[] {job, jobWord}));
	
			while (true)
			{
				// Any exception from hasNext, checked or not, is reported as a corrupted index and
				// ends the job walk.
				try
				{
					if (this.aborted || !iterator.hasNext())
					{
						break;
					}
				}
				catch (Exception e)
				{
					String errMsg = tag + " " + MessageBundle.instance.getMessage("INT_CHECK_IDX_CORRUPTED", projectInfo.getName());
					throw new IndexCorruptedException(errMsg, e);
				}

				throwIfCancelled();
				// Every entry is added to the summary and stamped with startTime before any test,
				// so even entries removed later count as visited for the clean-up pass.
				entry = iterator.nextEntry();
				summary.addFile(entry);
				entry.setCheckTime(this.startTime);
				session.saveEntry(entry);

				if ((++count & 0x3FF) == 0)
				{
					session.flush();
				}

				boolean backupFileExists = false;
				ArrayList destFiles = new ArrayList(128);
				// Called before the type branches so that matched flags are set for every entry.
				// destFiles receives the remote pieces whose sizes are summed below.
				backupFileExists = existsInIndex(entry, rft, destFiles);
				
				if (entry.isDirectory())
				{
					// Recursion shares summary, count and the remote table, so nested folders add
					// to the same totals.
					checkJob(projectInfo, job, entry.getName(), tmpDir, crcCheck, summary, compareDest);
				}
				else if (entry.isLink())
				{
					boolean isValid = false;
					boolean verifySrcFile = true;
					
					try
					{
						// A CloudBackupException leaves isValid false, so the link entry is
						// removed just like one that fails validation.
						isValid = session.validateLink(entry, verifySrcFile);
					}
					catch (CloudBackupException e)
					{
						if (DEBUG)
						{
							System.out.println(tag + " Backup File Link \"" + entry.getName() + "\" is NOT Valid. Exception: " + e.getMessage());
						}
					}
		
					if (!isValid)
					{
						removeFile(projectInfo, entry, summary);
					}
				}
				else if (entry.isMigratedLinkTarget())
				{
					// Migrated link target entries are removed without any existence test.
					removeFile(projectInfo, entry, summary);
				}
				else if (entry.hasBackupFile())
				{
					// A checksum entry whose file exists must still have a parent entry; data
					// checksums look for type code 2, others for 5 and then 4, all under the same
					// job, name and backup job.
					if (entry.isChecksum() && backupFileExists)
					{
						String jobName = entry.getJob();
						String fileName = entry.getName();
						String migratedBackupBy = entry.getBackupJob();
						FileEntry parentEntry = null;
						
						if (entry.isDataChecksum())
						{
							parentEntry = session.findEntry(jobName,
															fileName,
															FileEntry.typeName((byte) 2),
															migratedBackupBy);
						}
						else
						{
							parentEntry = session.findEntry(jobName,
															fileName,
															FileEntry.typeName((byte) 5),
															migratedBackupBy);
							if (parentEntry == null)
							{
								parentEntry = session.findEntry(jobName,
																fileName,
																FileEntry.typeName((byte) 4),
																migratedBackupBy);
							}
						}
						
						if (parentEntry == null)
						{
							// When this backup file checksum entry's parent does not exist,
							// mark this backup file checksum as not valid and
							// it will be removed at the end of the below scope.
							if (DEBUG)
							{
								System.out.println(tag + " Removing left-over checksum file \"" + entry.toString() + "\".");
							}
							// Clearing the flag sends the checksum entry into removeFile just
							// below, the same path as a missing file.
							backupFileExists = false;
						}
					}

					if (!backupFileExists)
					{
						removeFile(projectInfo, entry, summary);
					}
					else
					{
						// A link target whose file exists but fails validation is removed, and
						// continue skips the size and CRC checks for it.
						if (entry.isLinkTarget())
						{
							boolean isValid = false;
							boolean verifySrcFile = true;
							
							try
							{
								isValid = session.validateLinkTarget(entry, verifySrcFile);
							}
							catch (CloudBackupException e)
							{
								if (DEBUG)
								{
									System.out.println(tag + " Backup File LinkTarget \"" + entry.getName() + "\" is NOT Valid. Exception: " + e.getMessage());
								}
							}

							if (!isValid)
							{
								removeFile(projectInfo, entry, summary);
								continue;
							}
						}

						// Sums the sizes existsInIndex collected. For chunks of 4096 and 1000
						// bytes the total is 5096 and must equal entry.getSize(). A partial entry
						// contributes only its dataSize.
						long chunkVolume = 0;

						for (int idx = 0; idx < destFiles.size(); idx++)
						{
							RemoteEntry re = (RemoteEntry) destFiles.get(idx);
							chunkVolume += re.getSize();
						}

						boolean pass = entry.getSize() == chunkVolume;

						// Without CRC checking, the size comparison alone decides whether the
						// entry is valid or handed to handleInvalidFile.
						if (!crcCheck)
						{
							// File size must remain the same, otherwise Backup File is corrupted
							if (!pass)
							{
								if (DEBUG)
								{
									System.out.println(tag + " File Size of \"" + entry.getName() + "\" is NOT correct.");
								}
								
								// File Size is NOT correct. Removing this corrupted Backup File. 
								session.handleInvalidFile(projectInfo, entry, 0,
										true, entry.getJob(), summary, System.currentTimeMillis(),
										session.getCheckTime(), logger, true, pass, true);
							}
							else
							{
								if (DEBUG)
								{
									System.out.println(tag + " File Size of \"" + entry.getName() + "\" is correct.");
								}
								
								// Counted as current or retention data depending on the entry's
								// job.
								recordVerified(entry);
								if (compareDest)
								{
									for (int idx = 0; idx < destFiles.size(); idx++)
									{
										RemoteEntry re = (RemoteEntry) destFiles.get(idx);
										if (re.getChunkInfo() == null)
										{
											continue;
										}

										// Only chunked remote entries carry chunk info to mark;
										// the table is flushed every 1024 marks.
										rft.markChunk(re.getChunkInfo());
										markCount++;
										if ((markCount & 0x3FF) == 0)
										{
											rft.flush();
										}
									}
								}
							}
						}
						else
						{
							// Checksum verification must be valid, otherwise Backup File is corrupted
							boolean crcOk = entry.getChecksum() == 0x7FFFFFFF || verifyCRC(projectInfo, entry);

							// In CRC mode the verified size is recorded before the outcome is
							// known and only when the destination type is not Local.
							if (!this.destination.getDestinationType().equals(CloudType.Local.name()))
							{
								addVerifiedSize(chunkVolume);
							}

							// In this branch only crcOk decides; the size result pass is just
							// forwarded to handleInvalidFile.
							if (!crcOk)
							{
								if (DEBUG)
								{
									System.out.println(tag + " CRC of \"" + entry.getName() + "\" is NOT correct.");
								}

								// CRC is NOT correct. Removing this Backup File.
								session.handleInvalidFile(projectInfo, entry, 0,
										true, entry.getJob(), summary, System.currentTimeMillis(),
										session.getCheckTime(), logger, true, pass, crcOk);
							}
							else
							{
								if (DEBUG)
								{
									System.out.println(tag + " CRC of \"" + entry.getName() + "\" is correct.");
								}
								
								recordVerified(entry);

								if (compareDest)
								{
									for (int idx = 0; idx < destFiles.size(); idx++)
									{
										RemoteEntry re = (RemoteEntry) destFiles.get(idx);
                                        boolean isNotByteLevel = re.getChunkInfo() == null ? true : false;
 					    
                                        if (isNotByteLevel)
                                        {
                                        	continue;
                                        }
                                        
										rft.markChunk(re.getChunkInfo());
										markCount++;

										if ((markCount & 0x3FF) == 0)
										{
											rft.flush();
										}
									}
								}
							}
						}
					}
				}
			}
	
			throwIfCancelled();
			if (compareDest)
			{
				// iterate over all files and remove anyone not included
				DestinationManager destSet = this.destination.getDestinationSet();
				// Walks every value loaded from the job folder. Directories are removed as trees
				// and only their size is added to the skipped total; files are deleted one by one
				// and also counted.
				for (Iterator itr = rft.valueIterator(); itr.hasNext();)
				{
					throwIfCancelled();
	
					RemoteEntry re = (RemoteEntry) itr.next();
					short idx = re.getDestIndex();
					CloudManager dest = destSet.getManager(idx);
					String backupFolder = destRoot + destJob + re.getName();
					if (re.isDirectory())
					{
						String message = MessageBundle.instance.getMessage("INT_CHECK_REMOVE_DIR_NOT_IN_INDEX", projectInfo.getName(), new Object[] {backupFolder});
						logger.warn(message);
						logger.info(message);
						long deleted = fileSize(dest, backupFolder);
						addSkippedSize(deleted);
					}
					else
					{
						// Names matching ChunkedStream.skipPattern are neither reported nor
						// deleted.
						if (ChunkedStream.skipPattern.matcher(backupFolder).matches())
						{
							continue;
						}
						
						String message = MessageBundle.instance.getMessage("INT_CHECK_REMOVE_FILE_NOT_IN_INDEX", projectInfo.getName(), new Object[] {backupFolder});
						logger.warn(message);
						logger.info(message);
	
						if (fileExists(dest, backupFolder))
						{
							addSkippedSize(re.getSize());
							result.addSkippedCount();
						}
					}
				}
			}
		}
		finally
		{
			// The temporary table exists only when compareDest was set, so it is closed under the
			// same condition.
			if (compareDest)
			{
				rft.close();
			}
		}
	}

	/**
	 * Check if a backup file exists in index
	 *
	 * @param entry the entry to be checked
	 * @param rft File table to check for missed files. May be null
	 * @param rl used to collect all stored files required to check this file
	 * @return boolean true if this file is completely backed up
	 * @throws CloudBackupException
	 */
	private boolean existsInIndex(FileEntry entry, RemoteEntryTable rft, ArrayList rl) throws CloudBackupException
	{
		CloudIndex ibf = this.destination.getCloudIndex();
		DestinationManager destSet = this.destination.getDestinationSet();
		
		// Unmigrated v6 entries are looked up in the v6 listing. The alternate path, when present,
		// supplies both the name and the modified time for the key.
		if (entry.isV6() && !entry.isV6Migrated())
		{
			long mTime = entry.getModifiedTime();
			String name = entry.getName();
			
			AltPath altPath = entry.getAltPath();
			if(altPath != null)
			{
				name = altPath.getPath();
				mTime = FileEntry.parseTime(altPath.getTime());
			}

			long inodeID = entry.getInodeId();
			byte fileType = entry.getFileType();
			long size = -1;
			// nameHash uses the normalized name and pathHash the raw one. The size in the search
			// key is -1, so the key ignores size.
			int nameHash = (int) NameHasher.hash(PathUtil.normalize(name));
			int pathHash = (int) NameHasher.hash(name);

			V6File searchFile = new V6File(mTime, inodeID, nameHash, pathHash, fileType, size, (short) 0);
			int foundPos = v6Files.find(searchFile, v6FileComparator);

			if(foundPos < 0)
			{
				return false;
			}

			// The found element is flagged matched and stored back, and its listed size becomes
			// the single remote piece for the size test.
			V6File foundFile = (V6File) v6Files.get(foundPos);
			foundFile.matched = true;
			v6Files.set(foundPos, foundFile);
			rl.add(new RemoteEntry("", foundFile.size, false, 0));
			return true;
		}
		else if (entry.isDirectory())
		{
			// Directories need the loaded remote table; the key range from Long.MIN_VALUE to
			// Long.MAX_VALUE covers the encoded path under every destination id.
			if (rft == null)
			{
				return false;
			}

			String encodedName = PathUtil.encode(ibf.resolvePath(entry, 0));
			RemoteKey startKey = new RemoteKey(Long.MIN_VALUE, encodedName);
			RemoteKey endKey = new RemoteKey(Long.MAX_VALUE, encodedName);
			boolean hasChunks = false;

			for (Iterator itr = rft.rangeIterator(startKey, endKey, true);
				 itr.hasNext(); )
			{
				RemoteEntry curFile = (RemoteEntry) itr.next();
				// Only directory rows count, so a file with the same encoded name does not make
				// the directory present.
				if (curFile.dir == false)
				{
					continue;
				}
				hasChunks = true;
				if (rl != null)
				{
					rl.add(curFile);
				}
			}
			return hasChunks;
		}
		else if (entry.hasBackupFile())
		{
			List chunks = entry.getChunks();
			if (entry.isChunked())
			{
				// A chunked entry with no chunk list is treated as missing.
				if (chunks.isEmpty())
				{
					return false;
				}

				String migratedBackupBy = entry.usesDefaultJob() ? "1970-01-02-00-00-00" : entry.getBackupJob();
				// Every chunk is looked up under the same backup job and version, with its list
				// index i as the file number.
				int byVer = entry.getBackupVersion();	

				for (int i = 0; i < chunks.size(); ++i)
				{
					ChunkInfo ci = (ChunkInfo) chunks.get(i);
					long dest = ci.getDestinationId();
					int blockSize = ci.getSize();
					short destPos = 0;

					// With several destinations, a destination id of 0 means the default one, and
					// the loop finds its position by asking for ids until getDestinationId throws
					// IndexOutOfBoundsException.
					if (!destSet.isSingle())
					{				
						if (dest == 0)
						{
							dest = destSet.getDefaultDestinationId();
						}

						try
						{
							for (destPos = 0; true; ++destPos)
							{
								if (destSet.getDestinationId(destPos) == dest)
								{
									break;
								}
							}
						}
						catch (java.lang.IndexOutOfBoundsException e)
						{
							// destination id not found: look for the destination holding this block
							destPos = updateDestId(entry, ci, migratedBackupBy, byVer, i);
							
							if (destPos == -1)
							{
								if (DEBUG)
								{
									System.out.println("[IntegrityCheck.exists] Failed to update destID of bf '" + entry.getName() + "' (Type = " + entry.getType() + ", InJob = " + entry.getJob() + ", ByJob = " + entry.getBackupJob() + ") DestID = " + ci.getDestinationId());
								}
								
								return false;
							}
							
							// updateDestId wrote a new id into the chunk info, so the entry is
							// saved and flushed right away.
							session.saveEntry(entry);
							session.flush();

							if (DEBUG)
							{
								System.out.println("[IntegrityCheck.exists] Updated destID of bf '"+ entry.getName() + "' (Type = " + entry.getType() + ", InJob = " + entry.getJob() + ", ByJob = " + entry.getBackupJob() + ") successfully. New destID = " + ci.getDestinationId());
							}
						}
					}

					IndexedFile searchDestFile = new IndexedFile(migratedBackupBy, byVer, blockSize, destPos, i);
					// Search key: backup job, version, block size, destination position and chunk
					// index; a negative result means no listed file fits.
					int foundPos = indexedFiles.find(searchDestFile, indexedFileComparator);

					if (foundPos < 0)
					{
						return false;
					}

					IndexedFile destFile = (IndexedFile) indexedFiles.get(foundPos);

					// A partial entry is satisfied by its first chunk when that block holds at
					// least dataSize + pageOffset bytes. It returns at once, and dataSize is
					// recorded as its stored size.
					if (entry.isPartial())
					{
						int dataSize = entry.getDataSize();
						int pgOffset = entry.getPageOffset();

						if (destFile.size < dataSize + pgOffset)
						{
							return false;
						}

						destFile.matched = true;
						indexedFiles.set(foundPos, destFile);
						rl.add(new RemoteEntry("", dataSize, false, destPos));
						return true;
					}
					else if (destFile.size != blockSize)
					{
						return false;
					}
					else
					{
						destFile.matched = true;
						indexedFiles.set(foundPos, destFile);
						rl.add(new RemoteEntry("", blockSize, false, destPos));
					}
				}

				return true;
			}
			else
			{
				// An unchunked entry with a chunk list counts as present without a lookup. Only
				// one without chunks is looked up in the remote table.
				boolean hasChunks = true;

				if (chunks == null || chunks.size() == 0)
				{
					if (rft == null)
					{
						// Such entries can only be checked against the remote table, so without
						// one the check stops with an exception.
						throw new CloudBackupException("[IntegrityCheck.exists] Pre-1.4.0.0 " +
								"migrated files not supported");
					}
					String encodedName = PathUtil.encode(ibf.resolvePath(entry, 0));
					long dest;

					if (destSet.isSingle())
					{
						// The key uses the sole destination's id, or the default destination's id
						// when there are several.
						dest = destSet.getDestinationId(0);
					}
					else
					{
						dest = destSet.getDefaultDestinationId();
					}
					
					RemoteEntry curFile = (RemoteEntry) rft.get(
						new RemoteKey(dest, encodedName));
					hasChunks = curFile != null;
					if (hasChunks)
					{
						rl.add(curFile);
					}
				}

				return hasChunks;
			}
		}
		return false;
	}

	/**
	 * Removes an index entry (and the entries below a folder entry) whose
	 * backup file is missing in the destination.
	 *
	 * @param projectInfo ProjectInfo
	 * @param re the index entry to remove
	 * @param summary collects the removed files
	 */
	private void removeFile(ProjectInfo projectInfo, FileEntry re, BackupSummary summary)
		throws CloudBackupException
	{
		throwIfCancelled();
		
		String type = re.getType();
		String inJob = re.getJob();
		String name = re.getName();
		
		// For a "T" entry, every entry below it is removed first through recursion, so nested
		// folders are emptied bottom-up before the folder entry itself.
		if ("T".equals(type))
		{
			IndexFileInfo iterator = session.iterateFiles(inJob, name, new IndexFilter());
			while (iterator.hasNext())
			{
				removeFile(projectInfo, iterator.nextEntry(), summary);
			}
		}

		String message = MessageBundle.instance.getMessage("INT_CHECK_REMOVE_FILE_NOT_IN_DEST", projectInfo.getName(),
                                                           new Object[] {name, re.getType(), re.getJob(), re.getBackupJob()});
		logger.warn(message);
		logger.info(message);

		// The third argument is true on every call in this class; the summary collects the removed
		// entry.
		session.removeEntry(re, summary, true);

		if ((++count & 0x3FF) == 0)
		{
			session.flush();
		}
	}

	/**
	 * Only raises the flag; work stops at the next throwIfCancelled call or loop test, and check's
	 * finally still flushes the session.
	 */
	public void cancel()
	{
		this.aborted = true;
	}

	/**
	 * Verify CRC of a backup file
	 *
	 * @param entry the file to verify
	 *
	 * @return boolean whether the CRC check was successful
	 * @throws IOException
	 */
	private boolean verifyCRC(ProjectInfo projectInfo, FileEntry entry) throws IOException
	{
		final String tag = "[IntegrityCheck.verifyCRC]";
		
		String name = entry.getName();

		logger.info(MessageBundle.instance.getMessage("INT_CHECK_CRC", projectInfo.getName(), new Object[] {name}));

		java.util.zip.CRC32 crc = new java.util.zip.CRC32();

		// Content comes from the index's openContent, read in 64 KiB blocks; cancellation is
		// tested after each block, and the stream is closed in finally even on abort.
		InputStream is = this.destination.getCloudIndex().openContent(entry);
		try
		{
			byte[] buf = new byte[64 * 1024];
			int len;

			while ((len = is.read(buf)) != -1)
			{
				throwIfCancelled();
				crc.update(buf, 0, len);
			}
		}
		finally
		{
			is.close();
		}
		
		// The stored checksum is compared with CRC32.getValue(), an unsigned 32-bit value held in
		// a long.
		if (entry.getChecksum() == crc.getValue())
		{
			if (DEBUG)
			{
				System.out.println(tag + " CRC of \"" + entry.getName() + "\" is correct.");
			}
			
			return true;
		}
		
		if (DEBUG)
		{
			StringBuffer sb = new StringBuffer();
			sb.append(tag + " CRC of \"" + entry.getName() + "\" is NOT correct.").
			   append(" Backup File's checksum is ").
			   append("\"").append(entry.getChecksum()).append("\"").
			   append(", but calculated checksum is ").
			   append("\"").append(crc.getValue()).append("\".");
			System.out.println(sb.toString());
		}
		return false;
	}

	/**
	 * Create a temporary RemoteEntryTable to hold all the remote files in a folder
	 *
	 * @param indexName String
	 * @param iniDir File
	 * @param KeyClass Class
	 * @param EntryClass Class
	 * @return the created RemoteEntryTable
	 */
	private RemoteEntryTable createTempTable(String indexName, File iniDir,
		Class KeyClass, Class EntryClass)
	{
		// Opens a read-write table named indexName in iniDir; the numeric arguments are passed
		// through as given.
		return new RemoteEntryTable(
			null, iniDir, indexName, KeyClass, EntryClass, false, true, "rw",
			128, 16, (short) 256, 12, (byte) 7, 32, 1, 5000, 500);
	}

	/**
	 * Recursively scan all of the backup folders
	 *
	 * @param root String
	 * @throws IndexAbortException
	 */
	private void scanFolders(ProjectInfo projectInfo, String root) throws IndexAbortException
	{
		// Destination positions are tried from 0 upward until getManager throws
		// IndexOutOfBoundsException, so every destination is scanned from the same root.
		DestinationManager destSet = this.destination.getDestinationSet();

		short destPos = 0;
		while (true)
		{
			throwIfCancelled();

			CloudManager dest;

			try
			{
				dest = destSet.getManager(destPos);
			}
			catch (java.lang.IndexOutOfBoundsException e)
			{
				break;
			}

			scanFolder(projectInfo, root, dest, destPos);
			++destPos;
		}

		// Sorting happens once after all destinations are listed; existsInIndex and updateDestId
		// depend on this order.
		indexedFiles.sort(indexedFileComparator);
	}

	/**
	 * Recursively scan a backup folder
	 *
	 * @param root String
	 * @param dest CloudManager
	 * @param destPos short
	 * @throws IndexAbortException
	 */
	private void scanFolder(ProjectInfo projectInfo, String root, CloudManager dest, short destPos)
		throws IndexAbortException
	{
		throwIfCancelled();

		// The normalized, encoded folder path is stored with each file found in it.
		String encodedRoot = PathUtil.encode(PathUtil.normalize(root));
		FolderIterator iterator = dest.iterateFolder(root);
		if (iterator != null)
		{
			try
			{
				while (iterator.hasNext())
				{
					throwIfCancelled();
					CloudEntry entry = (CloudEntry) iterator.next();
					boolean isDir = entry.getType() == EntryType.DIRECTORY ? true : false;
					if (isDir)
					{
						String path = root + "/" + entry.getName();
						String message = MessageBundle.instance.getMessage(
							   "BS_LOCAL_BROWSING_DIR", projectInfo.getName(), new Object[] { path });
						logger.info(message);

						scanFolder(projectInfo, path, dest, destPos);
					}
					else
					{
						int num = 0;
						String backupName = entry.getName();
						boolean matched = false;
						int startTime = 0;

						// "0a1b2c_00000f.bak" gives startTime 0x0a1b2c = 662316 and number 15.
						// "1a2b3c4d.bak" gives startTime 439041101 and number 0, since without an
						// underscore num stays 0.
						if (shortNamePattern.matcher(backupName).matches())
						{
							startTime = Integer.parseInt(backupName.substring(0, 6), 16);
							matched = true;
							if (backupName.indexOf('_') != -1)
							{
								num = Integer.parseInt(backupName.substring(7,13), 16);
							}
						}
						else if (longNamePattern.matcher(backupName).matches())
						{
							startTime = Integer.parseInt(backupName.substring(0, 8), 16);
							matched = true;
							if (backupName.indexOf('_') != -1)
							{
								num = Integer.parseInt(backupName.substring(9,15), 16);
							}
						}

						// Files whose names fit neither pattern are never listed, so clean-up
						// never touches them.
						if (matched == false)
						{
							continue;
						}

						// The listed size is narrowed to int before being stored.
						int fileLen = (int) entry.getSize();
						IndexedFile df = new IndexedFile(
							encodedRoot, startTime, fileLen, destPos, num);
						indexedFiles.add(df);
					}
				}
			}
			finally
			{
				iterator.close();
			}
		}
	}

	/**
	 * Get a list of files in a remote directory
	 *
	 * @param root The root directory to be listed
	 * @param iniDir The output directory for all the index files
	 * @exception IndexAbortException Current index operation was aborted
	 * @return the created index file
	 */
	private RemoteEntryTable loadRemoteFiles(String root, File iniDir) throws
		IndexAbortException,
        CloudException,
                       IndexXmlException
	{
		// The timestamp and the root's hash code go into the table name so that separate loads get
		// separate tables.
		long nonce = System.currentTimeMillis();
		RemoteEntryTable rft = createTempTable("tmpRemoteFiles" + nonce + root.hashCode(), iniDir,
											   RemoteKey.class, RemoteEntry.class);

		try
		{
			int count = 0;
			DestinationManager destSet = this.destination.getDestinationSet();


			short destPos = 0;
			while (true)
			{
				CloudManager dest;

				try
				{
					dest = destSet.getManager(destPos);
				}
				catch (java.lang.IndexOutOfBoundsException e)
				{
					break;
				}

				long id = destSet.getDestinationId(destPos);

				// Lists only the direct children of root in each destination; rows are keyed by
				// destination id and name and keep the destination position for later deletes.
				FolderIterator iterator = dest.iterateFolder(root);
				if (iterator != null)
				{
					try
					{
						while (iterator.hasNext())
						{
							throwIfCancelled();
							CloudEntry entry = (CloudEntry) iterator.next();
							String name = entry.getName();
							boolean isDir = entry.getType() == EntryType.DIRECTORY ? true : false;
							RemoteEntry file = new RemoteEntry(name, entry.getSize(), isDir, destPos);
							rft.put(new RemoteKey(id, name), file);

							if ((++count & 0x3FF) == 0)
							{
								rft.flush();
							}
						}
					}
					finally
					{
						iterator.close();
					}
				}

				++destPos;
			}

			// A final flush covers the rows added since the last 1024-row flush before the table
			// is returned.
			rft.flush();
			return rft;
		}
		catch (Throwable e)
		{
			// the table is only kept when it was completely loaded
			rft.close();
			// Known checked types are rethrown unchanged; anything else is wrapped in a
			// RuntimeException.
			if (e instanceof CloudException)
			{
				throw (CloudException) e;
			}
			if (e instanceof IndexAbortException)
			{
				throw (IndexAbortException) e;
			}
			if (e instanceof IndexXmlException)
			{
				throw (IndexXmlException) e;
			}
			throw new RuntimeException(e);
		}
	}
	
	public void recordVerified(FileEntry entry)
	{
		// Entries of the job "Current" add to the current totals and all other jobs to the
		// retention totals, each with stored and original size.
		if ("Current".equals(entry.getJob()))
		{
			this.result.addCurrentCount(1);
			this.result.addCurrentSize(entry.getSize());

			this.result.addCurrentOriginalSize(entry.getOriginalSize());
		}
		else
		{
			this.result.addRetentionCount(1);
			this.result.addRetentionSize(entry.getSize());

			this.result.addRetentionOriginalSize(entry.getOriginalSize());
		}
	}

	public void addVerifiedSize(long size)
	{
		this.result.addVerifiedSize(size);
	}

	public void addSkippedSize(long size)
	{
		this.result.addSkippedSize(size);
	}

	public void throwIfCancelled() throws IndexAbortException
	{
		if (aborted)
		{
			// Thrown with an empty message; callers only need its type to unwind.
			throw new IndexAbortException("");
		}
	}

	private void listV6BackupFiles(ProjectInfo projectInfo, String rootIbf) throws IndexAbortException, CloudException
	{
		final String tag = "[IntegrityCheck.listAllV6BackupFiles] ";
		
		DestinationManager destSet = this.destination.getDestinationSet();

		short destPos = 0;
		while (true)
		{
			throwIfCancelled();

			CloudManager dest;

			try
			{
				dest = destSet.getManager(destPos);
			}
			catch (java.lang.IndexOutOfBoundsException e)
			{
				break;
			}
			// Listing depends on the manager type: ServiceLogSyncer lists recursively through a
			// callback, LocalDiskManager is walked folder by folder, and any other manager
			// contributes no v6 files.
			if (dest instanceof ServiceLogSyncer)
			{
				((ServiceLogSyncer) dest).listFiles (
					rootIbf, true, new V6ListCallback(this, projectInfo, destPos));
			}
			else if (dest instanceof LocalDiskManager)
			{
				listV6Folder(projectInfo, rootIbf, dest, destPos);
			}
			++destPos;
		}

		// Sorted once all destinations are listed, before checkAllJobs performs lookups.
		v6Files.sort(v6FileComparator);
	}

	/**
	 * Recursively scan a backup folder for V6 backup files.
	 *
	 * @param sParent the folder to scan
	 * @param dest the destination holding the folder
	 * @param destPos the position of the destination
	 * @exception IndexAbortException Current index operation was aborted
	 */
	private void listV6Folder(ProjectInfo projectInfo, String sParent, CloudManager dest, short destPos)
		throws IndexAbortException
	{
		throwIfCancelled();



			// Directories are logged and walked recursively; each file is passed on with the
			// folder path that holds it.
			FolderIterator iterator = dest.iterateFolder(sParent);
			if (iterator != null)
			{
				try
				{
					while (iterator.hasNext())
					{
						throwIfCancelled();
						CloudEntry entry = (CloudEntry) iterator.next();
						boolean isDir = entry.getType() == EntryType.DIRECTORY ? true : false;
						if (isDir)
						{
							String path = sParent + "/" + entry.getName();
							String message = MessageBundle.instance.getMessage("BS_LOCAL_BROWSING_DIR", projectInfo.getName(), new Object[] { path });
							logger.info(message);
	
							listV6Folder(projectInfo, path, dest, destPos);
						}
						else
						{
							addV6BackupFile(sParent, entry.getName(), entry.getSize(), destPos);
						}
					}
				}
				finally
				{
					iterator.close();
				}
		}
	}

	private void addV6BackupFile(String sFileId, String sName, long lFileSize, short shDestIdx)
	{
		final String tag = "[IntegrityCheck.addV6BackupFiles] ";
		
		// attribute files are not tracked
		if (sName.endsWith(".att"))
		{
			return;
		}

		if (!V6Paths.folderPattern.matcher(sFileId).matches())
		{
			return;
		}

		String [] asSplit = StringUtil.split(sFileId, "/");
		// Element 3 of the split folder path is the folder name. Elements 4 to 7 each hold one
		// byte of the inode id, so "0x01","0x02","0x03","0x04" yields 0x01020304 = 16909060, while
		// "root" keeps -1.
		String folderName = asSplit[3];
		int inodeID = -1;
		try
		{
			if (!"root".equals(asSplit[4]))
			{
				inodeID = (parseHexIndex(asSplit[4])<<24) | (parseHexIndex(asSplit[5])<<16) |
						  (parseHexIndex(asSplit[6])<< 8) | (parseHexIndex(asSplit[7]));
			}
		}
		catch (NumberFormatException nfe)
		{
			String errorMsg = "[IntegrityCheck.addV6BackupFiles] Failed to add backup file, sParent={0}, sName={1}, lFileSize={2}, shDestIdx={3}, error={4}";
			String fullErrorMsg = MessageFormat.format(errorMsg, sFileId, sName, lFileSize, shDestIdx, nfe.getMessage());
			logger.error(fullErrorMsg);
			logger.info(fullErrorMsg);
			return;
		}

		int sepIndex;
		int fileIndex;
		String fileName = "";
		// The name is split at dots: "12.foo.del" gives index 12 and name "foo", "12.del" gives 12
		// and "", and "12" gives 12.
		if ((sepIndex = sName.indexOf ('.'))!= -1)
		{
			fileIndex = (int)Long.parseLong (sName.substring (0, sepIndex));
			if ((sepIndex = sName.indexOf ('.', sepIndex + 1))!= -1)
			{
				fileName = sName.substring (sName.indexOf ('.') + 1, sepIndex);
			}
		}
		else
		{
			fileIndex = (int)Long.parseLong (sName);
		}

		byte fileType;
		// The suffix selects the type code stored with the file; any suffix not listed gets type
		// 2.
		if (sName.endsWith(".del"))
		{
			fileType = 4;
		}
		else if (sName.endsWith(".chk"))
		{
			fileType = 1;
		}
		else if (sName.endsWith(".lch"))
		{
			fileType = 6;
		}
		else if (sName.endsWith(".lda"))
		{
			fileType = 7;
		}
		else if (sName.endsWith(".tmp"))
		{
			fileType = 8;
		}
		else
		{
			fileType = 2;
		}

		V6File df = new V6File(folderName, fileName, inodeID, fileIndex, fileType, lFileSize, shDestIdx);

		v6Files.add (df);
	}

	private int parseHexIndex(String encoded) {
		// Accepts only "0x" followed by two hex digits, so "0x1f" returns 31 and anything else
		// throws.
		if (!encoded.startsWith("0x") || encoded.length() != 4) {
			throw new IllegalArgumentException();
		}
		return Integer.parseInt(encoded.substring(2), 16);
	}

	private boolean fileExists(CloudManager dest, String file) throws CloudException
	{
		// In report-only mode nothing is deleted and true is returned; otherwise the result of
		// deleteFile decides whether callers count the file.
		if (options.isReportOnly())
		{
			return true;
		}
		return dest.deleteFile(file);
	}

	private long fileSize(CloudManager dest, String tree) throws CloudException
	{
		// In report-only mode the tree is kept and 0 is returned; otherwise the value deleteTree
		// returns is added to the skipped size.
		if (options.isReportOnly())
		{
			return 0;
		}
		return dest.deleteTree(tree);
	}

	/**
	 * Looks for the destination holding the given block and stores its id in the chunk info.
	 *
	 * @return the position of the destination found, otherwise the last position tried
	 *         or -1 if there is no destination
	 */
	private short updateDestId(FileEntry entry, ChunkInfo ci, String migratedBackupBy, int byVer, int num)
	{
		DestinationManager destSet = this.destination.getDestinationSet();
		int blockSize = ci.getSize();
		short destPos = -1;
		
		// Tries each destination position in turn with the same key existsInIndex uses;
		// IndexOutOfBoundsException from getDestinationId ends the search.
		for (int pos = 0; true; ++pos)
		{
			try
			{
				long dest = destSet.getDestinationId(pos);
				destPos = (short) pos;
				
				IndexedFile searchDestFile = new IndexedFile(migratedBackupBy, byVer, blockSize, destPos, num);
				int foundPos = indexedFiles.find(searchDestFile, indexedFileComparator);
	
				if (foundPos >= 0)
				{
					IndexedFile destFile = (IndexedFile)indexedFiles.get(foundPos);
	
					// A partial entry accepts a block holding at least dataSize plus pageOffset
					// bytes; if it is smaller, the exact-size test below still applies.
					if (entry.isPartial())
					{
						int dataSize = entry.getDataSize() + entry.getPageOffset();
	
						if (destFile.size >= dataSize)
						{
							ci.setDestinationId(dest);
							return destPos;
						}
					}

					if (destFile.size == blockSize)
					{
						ci.setDestinationId(dest);
						return destPos;
					}
				}
			}
			catch (IndexOutOfBoundsException e)
			{
				return destPos;
			}
		}
	}

	/**
	 * Hands each non-directory listing from ServiceLogSyncer to addV6BackupFile with the
	 * destination position fixed when it was created.
	 */
	private class V6ListCallback
	{
		ProjectInfo projectInfo;
		short destPos;
		final IntegrityChecker that;

		public V6ListCallback(IntegrityChecker that, ProjectInfo projectInfo, short destPos) {
			this.that = that;
			this.projectInfo = projectInfo;
			this.destPos = destPos;
		}

		public void add(String parent, String name, long size, boolean dir) {
			if (dir) {
				return;
			}
			that.addV6BackupFile(parent, name, size, destPos);
		}
	}
}
