/*
 * Checks a cloud backup set against its index and its stored files. It removes index entries whose
 * data is missing or corrupt, deletes stored files that no entry uses, and builds an
 * IntegrityResult of sizes and counts. runCheck sets the order: listAllV6BackupFiles fills
 * physicalEntries, checkJob and checkFolder walk the block folders into blockEntries and sort
 * them, then checkBackupSet walks the index entries through checkIndexEntries. In that walk
 * resolveEntryState searches the sorted lists and records which files and blocks are used. When
 * the index is not yet a database, entries are copied into a MigrationIndex, the block ranges they
 * use are recorded, and blocks with overlapping ranges have their entries removed. Finally
 * removeUnusedFiles deletes the listed files left unused, and a volatile aborted flag lets another
 * thread stop the run at the next checkAborted call.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.io.CryptoInfo;
import com.ixdaria.afc.microsoft.MSVMManager;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.SizeUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.LocalDestination;
import com.ixdaria.obx.cxp.cloud.MigrationStatus;
import com.ixdaria.obx.cxp.cloud.ServerSettings;
import com.ixdaria.obx.cxp.cloud.User;
import com.ixdaria.obx.core.backup.file.BackupFileVersionException;
import com.ixdaria.obx.core.backup.file.CloudRemoteBDB;
import com.ixdaria.obx.core.backup.file.FileBackupException;
import com.ixdaria.obx.core.backup.file.IndexVersionException;
import com.ixdaria.obx.core.backup.file.MigrationIndex;
import com.ixdaria.obx.core.backup.file.PooledDestIdMismatchException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class IntegrityCheck
{
	// variables for debug
	public static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.util.integritycheck.IntegrityCheck.debug"));

	/**
	 * Enabled only when the system property is "true" in any case; together with a
	 * verified-migration destination, checkIndexEntries then drops V6 entries that are unmigrated
	 * or that hold only one chunk.
	 */
	public static final boolean CHECK_MIGRATE_ISSUE = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.util.integritycheck.IntegrityCheck.checkMigrateIssue"));

	public static final boolean SKIP_PHYICAL_FILES_CHECK = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.util.integritycheck.IntegrityCheck.skipPhysicalFilesCheck"));
	// - variables for debug

	private static final Pattern SHORT_BAK_PATTERN = Pattern.compile("[a-fA-F0-9]{6}(_[a-fA-F0-9]{6}){0,1}\\.bak");

	/**
	 * Block file names: this pattern takes eight hex digits of block sequence, optionally an
	 * underscore and six hex digits of sub-sequence, then .bak; the six-digit pattern above
	 * differs only in the length of the first part, so checkFolder parses the two with different
	 * substring offsets.
	 */
	private static final Pattern LONG_BAK_PATTERN = Pattern.compile("[a-fA-F0-9]{8}(_[a-fA-F0-9]{6}){0,1}\\.bak");

	/**
	 * Matches job folder names made of six dash-separated fields: a four-digit year not starting
	 * with 0, then month, day, hour, minute and second, each range-checked.
	 */
	private static final Pattern DATE_PATTERN = Pattern.compile("[1-9]\\d{3}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01])-([01]\\d|2[0-3])-([0-5]\\d)-([0-5]\\d)");

	/**
	 * Numbered folders under a job folder are accepted at level 2 only when their whole name is
	 * digits.
	 */
	private static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");

	/**
	 * The same ordering is used to sort blockEntries and to search it, so a search gives a valid
	 * index only after checkJob has sorted the list.
	 */
	static final Comparator blockSeqOrder = new BlockSeqComparator();

	/**
	 * Sorts physicalEntries after the V6 listing; resolveEntryState searches with the same order.
	 */
	static final Comparator physicalSeqOrder = new PhysicalSeqComparator();

	/**
	 * Orders blockRanges before runCheck compares each range with the one before it.
	 */
	private static final Comparator remoteEntryOrder = new RemoteEntryComparator();

	/**
	 * Substrings of read failures that isRestorable counts as corrupted data; when the exception
	 * message, or the message of its cause, contains any of them, the entry is reported as not
	 * restorable, and every other error leaves it restorable.
	 */
	private static final List GZIP_ERROR_MESSAGES = Arrays.asList("Not in GZIP format", "invalid code lengths set", "invalid block type", "Corrupt GZIP trailer", "invalid stored block lengths", "invalid distance too far back", "too many length or distance symbols", "invalid distance code", "invalid literal/length code", "invalid literal/lengths set", "Unexpected end of ZLIB input stream", "invalid bit length repeat", "pad block corrupted", "Encrypted data should be corrupted. Parsed target size", "last block incomplete in decryption", "Cannot read fully.");

	/**
	 * One BlockEntry per block file found by checkFolder; resolveEntryState records the used sizes
	 * here and removeUnusedFiles deletes the entries left unused or marked deleted.
	 */
	SortedList blockEntries = new SortedList(new BlockEntry());

	/**
	 * Holds copies of the blocks with overlapping ranges, sorted, so that runCheck can match index
	 * entries against them on a non-database index.
	 */
	private SortedList migrateBlockEntries = new SortedList(new BlockEntry());

	/**
	 * One entry per V6 physical file from listAllV6BackupFiles; resolveEntryState flags the
	 * matches as used.
	 */
	SortedList physicalEntries = new SortedList(new PhysicalFileEntry());

	/**
	 * Taken once per instance; it is the base of the progressive cutoff and the migration time
	 * stamped on every migrated entry.
	 */
	private long startTime = System.currentTimeMillis();

	/**
	 * Counts index writes so the index is flushed at each 1024th one, tested with (++writeCount &
	 * 0x3ff) == 0.
	 */
	private int writeCount = 0;

	private BackupIndex index;

	/**
	 * Points to a "tmp" child of the given folder, which holds the SQLite scratch files and the
	 * disk tables.
	 */
	private File tmpDir;

	private boolean checkBlocks;

	private boolean checkFiles;

	private boolean checkShared;

	private IntegrityOptions options;

	CloudRemoteBDB backupSet;

	/**
	 * Volatile so that an abort() from another thread is seen by the loops that poll checkAborted.
	 */
	private volatile boolean aborted = false;

	private ReportLog reportLog;

	/**
	 * Filled only by recordMigratedBlock while migrating; each range's blockIndex is a position in
	 * blockEntries, not a block sequence.
	 */
	public SortedList blockRanges = new SortedList(new BlockRange());

	/**
	 * SubIndexTracker objects in key order; they are passed into SubIndexTracker.create, and
	 * checkJob walks them to subtract the sizes of retention trackers that are not counted.
	 */
	private Map blockInfos = new TreeMap(ObjectConstants.KEY_ORDER);

	/**
	 * Number of retained trackers whose sizes checkJob keeps when counting retained data only.
	 */
	protected static int retainCount = 90;

	/**
	 * When true, index removals from missing blocks and file deletions are skipped; the removal
	 * counts in summary are still updated.
	 */
	static boolean dryRun = false;

	/**
	 * When true, checkJob keeps the size of every tracker in its total.
	 */
	private static boolean skipDangling = false;

	/**
	 * When true, recursive listing is never used and folders are walked one call per folder.
	 */
	private static boolean skipMeta = false;

	/**
	 * Passed to ListOptions only for recursive listing, where true clears the last option flag.
	 */
	private static boolean skipEncryptionCheck = false;

	private IntegrityResult summary;

	private Database subIndexDb = null;

	private Database indexDb = null;

	/**
	 * -1 means no cache table exists; otherwise it holds the acceptTime that the current tmpTable
	 * was created for.
	 */
	private long tmpTableKey = -1;

	private TempTable tmpTable = null;

	// Paths of block folders and sub-index folders accepted by recursive listing
	private static final String BLOCK_PATH_PATTERNS = StringUtil.join((Object[]) new String[] {
			"(^.*/blocks/[^/]*$)",
			"(^.*/blocks/" + DATE_PATTERN + "/[^/]*$)",
			"(^.*/blocks/" + DATE_PATTERN + "/" + DIGITS_PATTERN + "/[^/]*$)",
			"(^.*/blocks/" + "subindex" + "/.*$)",
			"(^.*/blocks/" + DATE_PATTERN + "/" + "subindex" + "/.*$)"
	}, "|");

	/**
	 * Sum of the lengths of all block files seen by checkFolder in the current checkJob call.
	 */
	private long blockDataSize = 0L;

	/**
	 * tmpDir gets a "tmp" child, and the result is keyed by the id and name of the backup set's
	 * destination, so backupSet must not be null.
	 */
	public IntegrityCheck(BackupIndex indexInfo, String id, File tmpDir, IntegrityOptions options, boolean checkBlocks, boolean checkFiles, boolean checkShared, CloudRemoteBDB backupSet, ReportLog reportLog)
	{
		this.index = indexInfo;
		this.tmpDir = new File(tmpDir, "tmp");
		this.options = options;
		this.checkBlocks = checkBlocks;
		this.checkFiles = checkFiles;
		this.checkShared = checkShared;
		this.backupSet = backupSet;
		this.reportLog = reportLog;
		AbstractDestination ad = backupSet.getDestination();
		this.summary = new IntegrityResult(ad.getID(), ad.getName());
	}

	/**
	 * Run integrity check on backup set.
	 *
	 * @param jc JobContext instance
	 * @return IntegrityResult instance
	 */
	public IntegrityResult check(JobContext jc) throws FileBackupException, BackupFileVersionException, IndexVersionException, PooledDestIdMismatchException, IOException, InterruptedException, InvalidAlgorithmParameterException, SQLException
	{
		return runCheck(jc);
	}

	/**
	 * Check the physical files under the specified path.
	 *
	 * @param jc JobContext instance
	 * @param folderPath Path of the folder to be checked
	 * @param decompress Whether sub-index trackers are used while checking
	 * @return IntegrityResult instance
	 */
	public IntegrityResult checkJob(JobContext jc, String folderPath, boolean decompress) throws AbortException, StorageException, CloudManagerException, SQLException
	{
		// Resetting the trackers and block size keeps an earlier call out of this one's totals;
		// summary is not reset, so its counters keep adding up across calls.
		blockInfos.clear();
		long totalSize = 0;
		blockDataSize = 0L;

		BlockSet blockSet = backupSet.getBlockSet();
		boolean isSubIndex = decompress;
		// The sub-index database opens only when sub-index checking is asked for and the set is of
		// sub-index type; otherwise subIndexDb keeps its current value, initially null, and that
		// value is handed to every tracker.
		if (isSubIndex && backupSet.getBackupSet().isSubIndexType())
		{
			backupSet.loadSubIndexes();
			subIndexDb = DatabaseFactory.open(new File(tmpDir, "SubIndexInfosqlite.tmp"));
		}

		try
		{
			// Destinations are counted by asking for managers 0, 1, 2 and so on until the block
			// set throws IndexOutOfBoundsException; the loop index is also the destination index
			// stored in each BlockEntry.
			for (short i = 0;; i++)
			{
				CloudManager cm;
				try
				{
					cm = blockSet.getCloudManager(i);
				}
				catch (IndexOutOfBoundsException e)
				{
					break;
				}

				// Recursive listing is used only when metadata listing is not skipped and the
				// manager supports it; checkFolder turns it off again for sub-index checks.
				boolean recursive = !skipMeta && cm.supportsRecursiveListing();
				totalSize += checkFolder(jc, cm, isSubIndex, folderPath, null, reportLog, i, 1, false, recursive);
			}

			// Trackers are visited in key order; the first retainCount trackers flagged as
			// retained keep their size, and every other tracker, retained or not, has its size
			// subtracted. With 100 retained trackers and the default of 90, the last 10 are
			// subtracted along with all unretained ones.
			if (!skipDangling && options.isCountRetainedOnly())
			{
				// Only the first retained trackers are counted, the sizes of the others are excluded
				int retentCount = 0;

				for (Map.Entry e : (Set<Map.Entry>) blockInfos.entrySet())
				{
					SubIndexTracker sit = (SubIndexTracker) e.getValue();

					if (retentCount < retainCount && sit.retained)
					{
						retentCount++;
						continue;
					}
					else
					{
						totalSize -= sit.getSize();
					}
				}
			}

			// Without sub-index checking, block data is capped at the total, the rest is non-block
			// data, and whatever exceeds the data-area non-block size goes to retention: a total
			// of 1000 with 700 of blocks gives 300, and with 120 in the data area 180 is added.
			if (!isSubIndex)
			{
				if (blockDataSize > totalSize)
				{
					blockDataSize = totalSize;
				}
				long nonBlockSize = totalSize - blockDataSize;
				if (summary.getDataNonBlockSize() > nonBlockSize)
				{
					summary.setDataNonBlockSize(nonBlockSize);
				}
				long retentionNonBlockSize = nonBlockSize - summary.getDataNonBlockSize();
				summary.addRetentionNonBlockSize(retentionNonBlockSize > 0 ? retentionNonBlockSize : 0);
			}
			else
			{
				// Block bytes not covered by the data and retention compressed sizes are dummy
				// data: 700 of blocks minus 500 data minus 150 retention gives 50. A negative
				// remainder is added as 0, and the clamps below may still adjust it.
				long dummySize = blockDataSize - summary.dataCompressedSize - summary.retentionCompressedSize;
				long retentionNonBlockSize = totalSize - summary.getDataNonBlockSize() - blockDataSize;
				summary.addRetentionNonBlockSize(retentionNonBlockSize > 0 ? retentionNonBlockSize : 0);
				summary.addBlockDataDummySize(dummySize > 0 ? dummySize : 0);
				reportLog.logDebug("Result total size = " + totalSize);
				reportLog.logDebug("Block data total size = " + blockDataSize);
				reportLog.logDebug("Data area compressed size = " + summary.dataCompressedSize);
				reportLog.logDebug("Data area uncompressed size = " + summary.dataUncompressedSize);
				reportLog.logDebug("Data area file count = " + summary.dataFileCount);
				reportLog.logDebug("Data area non block data size = " + summary.getDataNonBlockSize());
				reportLog.logDebug("Retention area compressed size = " + summary.retentionCompressedSize);
				reportLog.logDebug("Retention area uncompressed size = " + summary.retentionUncompressedSize);
				reportLog.logDebug("Retention area file count = " + summary.retentionFileCount);
				reportLog.logDebug("Retention area non block data size = " + summary.getRetentionNonBlockSize());
				reportLog.logDebug("Block data dummy size = " + summary.getBlockDataDummySize());
				// The clamps fit each part inside its whole in turn: block data within the total,
				// data-compressed within block data, data plus retention within block data; dummy
				// is then reset to the exact remainder, and non-block sizes get the same
				// treatment.
				if (blockDataSize > totalSize)
				{
					blockDataSize = totalSize;
					reportLog.logDebug("Fix block data total size = " + blockDataSize);
				}
				if (summary.dataCompressedSize > blockDataSize)
				{
					summary.dataCompressedSize = blockDataSize;
					reportLog.logDebug("Fix data area compressed size = " + summary.dataCompressedSize);
				}
				if ((summary.dataCompressedSize + summary.retentionCompressedSize) > blockDataSize)
				{
					summary.retentionCompressedSize = blockDataSize - summary.dataCompressedSize;
					reportLog.logDebug("Fix retention area compressed size = " + summary.retentionCompressedSize);
				}
				dummySize = blockDataSize - summary.dataCompressedSize - summary.retentionCompressedSize;
				if (summary.getBlockDataDummySize() != dummySize)
				{
					summary.setBlockDataDummySize(dummySize);
					reportLog.logDebug("Fix data dummy size = " + summary.getBlockDataDummySize());
				}
				long nonBlockSize = totalSize - blockDataSize;
				if (summary.getDataNonBlockSize() > nonBlockSize)
				{
					summary.setDataNonBlockSize(nonBlockSize);
					reportLog.logDebug("Fix data area non block data size = " + summary.getDataNonBlockSize());
				}
				if ((summary.getDataNonBlockSize() + summary.getRetentionNonBlockSize()) > nonBlockSize)
				{
					summary.setRetentionNonBlockSize(nonBlockSize - summary.getDataNonBlockSize());
					reportLog.logDebug("Fix retention area non block data size = " + summary.getRetentionNonBlockSize());
				}
			}
		}
		finally
		{
			if (blockEntries != null)
			{
				// Sorting in finally matters: checkFolder appends entries in listing order, while
				// resolveEntryState and runCheck search blockEntries with blockSeqOrder, which
				// needs the list in that order.
				blockEntries.sort(blockSeqOrder);
			}

			if (subIndexDb != null)
			{
				subIndexDb.close();
			}

			// Removals made while merging chunks are flushed here, because the flush inside the
			// loop happens only at each 1024th write.
			if (summary.getRemovedFileCount() > 0)
			{
				index.flush();
			}
		}

		return summary;
	}

	/**
	 * Lists one folder on one destination and returns the byte total of the files at or below it.
	 * It descends by calling itself with level+1. Each job folder at level 1 gets its own
	 * SubIndexTracker, which is finished after its subtree. Block files become BlockEntry items.
	 * In sub-index checks at level 3 it also walks the tracker's index chunks beside the block
	 * files: it removes entries whose block file is absent, deletes block files that no chunk
	 * names, and adds per-block statistics to summary.
	 */
	private long checkFolder(JobContext jc, CloudManager cm, boolean isSubIndex, String folderPath, SubIndexTracker jsTracker, ReportLog reportLog, short blockSetIndex, int level, boolean isListed, boolean isRecursive) throws AbortException, StorageException
	{
		// Level 1 holds the job folders, level 2 the numbered folders, deeper levels the block files
		if (isSubIndex)
		{
			// itr is opened only when a call starts at level 3, and a recursive listing starts at
			// level 1, so sub-index checks must walk folder by folder to reach the chunk merge.
			isRecursive = false;
		}
		// Block files are parsed only when both jobId and a tracker are set; files outside a
		// tracked folder count only as non-block size.
		String jobId = jsTracker != null ? jsTracker.getJobId() : null;
		// Migration checks apply only to non-local destinations whose data migration status is
		// VERIFIED and that are not flagged for V6 index migration.
		boolean needCheck = needsMigrationCheck(backupSet.getDestination());

		long totalSize = 0L;
		EntryIterator iter;

		if (cm instanceof DirectoryLister)
		{
			// In recursive mode BLOCK_PATH_PATTERNS limits the one listing to block and sub-index
			// folders; the last flag is true unless recursive listing meets skipEncryptionCheck.
			iter = ((DirectoryLister) cm).listTree(folderPath, false, false, false, false, "", new ListOptions(false, true, isRecursive, isRecursive ? BLOCK_PATH_PATTERNS : null, !isRecursive || !skipEncryptionCheck));
		}
		else
		{
			iter = cm.list(folderPath, false, false, false, "", new ListOptions(false, true));
		}

		// A null listing contributes 0 bytes and leaves all lists unchanged.
		if (iter == null)
		{
			return totalSize;
		}

		// Merge state: bkjseq0 is the key of the last block matched to a chunk; bkjseq1, pdsize1
		// and jseq1 gather the chunks of the block now being read from the index; pdkey, pdsize0
		// and jseq0 hold the block before it, waiting to be matched; bkpseq and pdsize sum the
		// physical file bytes for one block key. Keys are built by blockKey, so they compare only
		// within one job.
		String bkjseq0 = "";
		String pdkey = "";
		long pdsize0 = 0L;
		BlockStats jseq0 = new BlockStats();
		String bkjseq1 = "";
		long pdsize1 = 0L;
		BlockStats jseq1 = new BlockStats();
		String bkpseq = "";
		long pdsize = 0L;

		EntryIterator itr = null;

		try
		{
			IndexChunk ic = null;

			// ic and itr live across every file of this one folder, which matters because a chunk
			// read ahead for a later block stays in ic until that block's file arrives.
			if (isSubIndex && (level == 3) && jsTracker != null)
			{
				itr = jsTracker.iterateChunks();
			}

			while (iter.hasNext())
			{
				FileAttribute fa = (FileAttribute) iter.next();
				boolean dir = (fa.getType() == FileType.DIRECTORY);
				long len = fa.getSize();
				long lastModify = fa.getLastModified();
				boolean isBlockFile = false;
				String fileName = fa.getName();
				// A subindex folder is descended without a tracker, so the files under it count as
				// non-block data.
				boolean isSubIndexFolder = "subindex".equals(fileName);

				// In recursive mode each item carries its own parent path, because one listing
				// returns the whole tree.
				String filePath = getCloudPath(cm, fa, folderPath, isRecursive);
				if (isRecursive)
				{
					// the level and the tracker are derived from the path of the recursive listing
					String[] attempTo = filePath.split(cm.getSeparator());
					// The first segment is the folder listed, the second the next level and the
					// third the job's date stamp; a tracker is made for each item whose third
					// segment is a job date, and items under subindex count as listed only when
					// they lie deeper than that folder.
					if (attempTo != null)
					{
						String jobIdJobPath = attempTo[0];
						String jobIdLevel0TotalBackupSet = (attempTo.length > 1) ? attempTo[1] : null;
						String dateStamp = (attempTo.length > 2) ? attempTo[2] : null;
						isSubIndexFolder = "subindex".equals(dateStamp);
						isListed = isSubIndexFolder && (attempTo.length > 3);

						if ((dateStamp != null) && DATE_PATTERN.matcher(dateStamp).matches())
						{
							String jobIdLevel1 = jobIdJobPath + (jobIdLevel0TotalBackupSet != null ? (cm.getSeparator() + jobIdLevel0TotalBackupSet) : "");
							String jobId1 = jobIdLevel1 + (dateStamp != null ? (cm.getSeparator() + dateStamp) : "");

							jsTracker = isSubIndexFolder ? null : SubIndexTracker.create(cm, jobId1, dateStamp, isSubIndex, backupSet, index, subIndexDb, reportLog, blockInfos);
							jobId = jsTracker != null ? jsTracker.getJobId() : null;
						}
						else
						{
							jsTracker = null;
							jobId = null;
						}

						// Level is the segment count minus two: "a/b/c" is level 1, "a/b/c/d"
						// level 2 and five segments level 3, so the branches below treat a
						// recursive item like the matching folder-by-folder call; two segments or
						// fewer give level 0.
						level = 0;
						if (attempTo.length > 2)
						{
							level = attempTo.length - 2;
						}
					}
				}

				try
				{
					if (level == 1)
					{
						// A level-1 directory is entered only when it is a dated job folder, the
						// subindex folder, or lies inside a listed subindex tree; no other
						// directory is descended.
						if (dir && (isListed || DATE_PATTERN.matcher(fileName).matches() || isSubIndexFolder))
						{
							reportLog.showStatus(Messages.INSTANCE.getMessage("BS_LOCAL_BROWSING_DIR", jc.getLocale(), new Object[] { filePath }));

							if (!isRecursive)
							{
								// Each job folder gets a fresh tracker, and its finish call in
								// finally runs even when the subtree check throws.
								SubIndexTracker jstracker1 = isSubIndexFolder ? null : SubIndexTracker.create(cm, filePath, fileName, isSubIndex, backupSet, index, subIndexDb, reportLog, blockInfos);

								try
								{
									long size = checkFolder(jc, cm, isSubIndex, filePath, (isSubIndexFolder ? null : jstracker1), reportLog, blockSetIndex, level + 1, (isListed || isSubIndexFolder), isRecursive);

									totalSize += size;
									reportLog.logDebug("Browsed \"" + filePath + "\", size = " + size);
								}
								finally
								{
									if (jstracker1 != null)
									{
										jstracker1.finish(jc, reportLog, summary, index, writeCount);
									}
								}
							}
							else
							{
								reportLog.logDebug("Browsed \"" + filePath + "\"");
							}
						}
					}
					else if (level == 2)
					{
						// Level 2 accepts only all-digit names, plus subindex or listed folders,
						// and passes the job's tracker down so the block files below share it.
						if (dir && (isListed || DIGITS_PATTERN.matcher(fileName).matches() || isSubIndexFolder))
						{
							reportLog.showStatus(Messages.INSTANCE.getMessage("BS_LOCAL_BROWSING_DIR", jc.getLocale(), new Object[] { filePath }));
							if (!isRecursive)
							{
								long size = checkFolder(jc, cm, isSubIndex, filePath, jsTracker, reportLog, blockSetIndex, level + 1, (isListed || isSubIndexFolder), isRecursive);

								totalSize += size;
								reportLog.logDebug("Browsed \"" + filePath + "\", size = " + size);
							}
							else
							{
								reportLog.logDebug("Browsed \"" + filePath + "\"");
							}
						}
					}
					else if (dir)
					{
						// Deeper directories are entered only inside a listed subindex tree.
						if (isListed)
						{
							reportLog.showStatus(Messages.INSTANCE.getMessage("BS_LOCAL_BROWSING_DIR", jc.getLocale(), new Object[] { filePath }));
							if (!isRecursive)
							{
								totalSize += checkFolder(jc, cm, isSubIndex, filePath, jsTracker, reportLog, blockSetIndex, level + 1, isListed, isRecursive);
							}
						}
					}
					else if ((jobId != null) && (jsTracker != null))
					{
						int fileSeq0 = 0;
						int fileSeq1 = 0;
						// Short names take the sequence from the first six hex digits and, after
						// the underscore at index 6, the sub-sequence from indexes 7 to 12:
						// "00001a_000002.bak" gives fileSeq1 26 and fileSeq0 2.
						if (SHORT_BAK_PATTERN.matcher(fileName).matches())
						{
							fileSeq1 = Integer.parseInt(fileName.substring(0, 6), 16);
							if (fileName.indexOf('_') != -1)
							{
								fileSeq0 = Integer.parseInt(fileName.substring(7, 13), 16);
							}
							isBlockFile = true;
						}
						else if (LONG_BAK_PATTERN.matcher(fileName).matches())
						{
							// Long names move the underscore to index 8: "0000001a_000003.bak"
							// gives fileSeq1 26 and fileSeq0 3.
							fileSeq1 = Integer.parseInt(fileName.substring(0, 8), 16);
							if (fileName.indexOf('_') != -1)
							{
								fileSeq0 = Integer.parseInt(fileName.substring(9, 15), 16);
							}
							isBlockFile = true;
						}

						if (isBlockFile)
						{
							if (blockEntries != null)
							{
								// Records the file under its job, sequence, length narrowed to
								// int, destination index and sub-sequence, for lookup by
								// resolveEntryState after the sort.
								BlockEntry be = new BlockEntry(jobId, fileSeq1, (int) len, blockSetIndex, fileSeq0);
								blockEntries.add(be);
							}

							// For example, job "j" and sequence 26 give the key "j_26".
							String bkjseq = blockKey(jobId, fileSeq1);

							if (itr != null)
							{
								// When the block key changes, the physical byte count starts
								// again; with DEBUG it is first compared with the index bytes of
								// the block waiting in pdkey.
								if (!bkjseq.equals(bkpseq))
								{
									if (DEBUG && (pdkey.length() > 0) && pdkey.equals(bkpseq) && (pdsize != pdsize0))
									{
										reportLog.logDebug("Size mismatch. byJob = " + jobId + ", physical block seq = " + bkpseq + ", physical block size = " + pdsize + ", index block seq = " + pdkey + ", index file size = " + pdsize0);
									}

									pdsize = 0;
								}

								bkpseq = bkjseq;
								pdsize += len;

								// Advances ic through the index chunks until the current file is
								// settled: each continue takes the next chunk, and each break
								// moves on to the next file.
								while (true)
								{
									if ((ic == null) && itr.hasNext())
									{
										ic = (IndexChunk) itr.next();

										// Delete markers, directories, special names with a
										// negative block sequence and invalid chunks hold no block
										// data to match, so they are dropped without counting.
										if (BackupFileEntry.isDeleteMarker(ic.getTypeCode()) || BackupFileEntry.isDirectoryType(ic.getTypeCode()) || BackupFileEntry.isSpecialFileName(ic.getFileName()) && ic.getBlockSeq() < 0 || !ic.isValid())
										{
											ic = null;
											continue;
										}

										// A chunk belonging to a block after the current file is
										// counted below and kept in ic, so it is matched against a
										// later file.

										if (needCheck && ic.isFromV6())
										{
											CryptoInfo fi = new CryptoInfo();
											fi.setCryptoKey(Long.toString(ic.getCryptoCode()));

											boolean invalidEntry = false;
											// On a verified destination, a V6 chunk is removed
											// from the index and counted as removed before
											// matching when it is unmigrated, or when it is a
											// single chunk of exactly 33554432 bytes that is
											// uncompressed or differs from its original size.
											if (!ic.isMigrated())
											{
												reportLog.logDebug("Index contains entry which is not migrated: " + ic.toString());
												invalidEntry = true;
											}
											else if (33554432L == ic.getFileSize() && ic.getChunkCount() == 1 && (!fi.isCompressed() || ic.getFileSize() != ic.getOriginalSize()))
											{
												reportLog.logDebug("Index contains 1st chunk only: info = " + ic.toString());
												invalidEntry = true;
											}

											if (invalidEntry)
											{
												String sLogicalPath = BackupFileEntry.toJobId(ic.getJobKey()),
														sPhysicalPath = BackupFileEntry.toJobId(ic.getPhysicalJobKey());
												reportLog.logDebug(Messages.INSTANCE.getMessage("INT_CHECK_REMOVE_CORRUPTED_FILE", jc.getLocale(), new Object[] { ic.getFileName(), BackupFileEntry.getTypeName(ic.getTypeCode()), sLogicalPath, sPhysicalPath }));
												index.removeEntry(ic.getDirectory(), ic.getFileName(), sLogicalPath, sPhysicalPath, ic.getTypeCode());
												// flush the index every 1024 changes
												if ((++writeCount & 0x3ff) == 0)
												{
													index.flush();
												}

												summary.setRemovedFileSize(summary.getRemovedFileSize() + ic.getOriginalSize());
												summary.setRemovedFileCount(summary.getRemovedFileCount() + 1L);
												ic = null;
												continue;
											}
										}

										int seq = ic.getBlockSeq();
										int len1 = ic.getBlockLength();

										// A partial-block chunk adds only its block length;
										// otherwise the stored file size counts as compressed
										// bytes, while the original size counts as uncompressed.
										long sizeNotInZip = BackupFileEntry.isPartialBlock(seq, len1) ? len1 : ic.getFileSize();
										long sizeInZip = ic.getOriginalSize();

										if (DEBUG)
										{
											reportLog.logDebug("Adding file name = \"" + ic.getFileName() + "\", file size = " + ic.getFileSize() + ", original file size = " + ic.getOriginalSize() + ", inJob = " + ic.getJobKey() + ", type code = " + ic.getTypeCode() + ", block start = " + ic.getBlockStart() + ", block length = " + ic.getBlockLength() + ", block seq = " + ic.getBlockSeq() + ", byJob = " + jobId);
										}

										// When a chunk of a new block arrives, the statistics
										// rotate: the finished block's key, bytes and stats move
										// to pdkey, pdsize0 and jseq0, and fresh counters start.
										// Nothing reaches summary until a block file with that key
										// has been matched.
										if ((bkjseq1.length() > 0) && !bkjseq1.equals(blockKey(jobId, ic.getBlockSeq())))
										{
											if (DEBUG && (pdkey.length() > 0))
											{
												reportLog.logDebug("Uncounted index statistics. block seq = " + pdkey + ", " + jseq0.toString());
											}

											pdkey = bkjseq1;
											pdsize0 = pdsize1;
											jseq0 = jseq1;

											pdsize1 = 0;
											jseq1 = new BlockStats();
										}
										else if (bkjseq1.length() <= 0)
										{
											pdsize1 = 0;
											jseq1 = new BlockStats();
										}

										bkjseq1 = blockKey(jobId, ic.getBlockSeq());
										pdsize1 += sizeNotInZip;

										// Job key 0 marks data-area entries; any other key counts
										// toward retention.
										if (0L == ic.getJobKey())
										{
											jseq1.addDataFileCount(1);
											jseq1.addDataCompressedSize(sizeNotInZip);
											jseq1.addDataUncompressedSize(sizeInZip);
										}
										else
										{
											jseq1.addRetentionFileCount(1);
											jseq1.addRetentionCompressedSize(sizeNotInZip);
											jseq1.addRetentionUncompressedSize(sizeInZip);
										}
									}

									// A chunk for the current file's sequence marks the file as
									// referenced through bkjseq0. A chunk for an earlier sequence
									// is treated as having no file, so its entry is removed from
									// the index (unless dry run) and counted as removed.
									if (ic != null && fileSeq1 >= ic.getBlockSeq())
									{
										if (fileSeq1 == ic.getBlockSeq())
										{
											bkjseq0 = blockKey(jobId, ic.getBlockSeq());
											ic = null;
											continue;
										}

										if (!dryRun)
										{
											index.removeEntry(ic.getDirectory(), ic.getFileName(), BackupFileEntry.toJobId(ic.getJobKey()), jobId, ic.getTypeCode());
											if ((++writeCount & 0x3ff) == 0)
											{
												index.flush();
											}
										}

										summary.setRemovedFileSize(summary.getRemovedFileSize() + ic.getOriginalSize());
										summary.setRemovedFileCount(summary.getRemovedFileCount() + 1L);
										String sMessage = Messages.INSTANCE.getMessage("INT_CHECK_REMOVE_FILE_NOT_IN_DEST", jc.getLocale(), new Object[] { ic.getFileName(), BackupFileEntry.getTypeName(ic.getTypeCode()), BackupFileEntry.toJobId(ic.getJobKey()), jobId });
										reportLog.logDebug(sMessage + "Block seq = " + ic.getBlockSeq());

										ic = null;
										continue;
									}

									// Either the next chunk lies beyond this file or no chunks
									// remain. If no chunk matched this file's key, the file is
									// reported as not in the index and deleted unless dry run.
									// After a deletion len is set to 0, so the file adds nothing
									// to the totals.
									if (!bkjseq.equals(bkjseq0))
									{
										String pn = filePath;
										String sMessage = Messages.INSTANCE.getMessage("INT_CHECK_REMOVE_FILE_NOT_IN_INDEX", jc.getLocale(), new Object[] { pn });

										reportLog.logInfo(sMessage);
										reportLog.showStatus(sMessage);

										if (!dryRun)
										{
											cm.delete(pn);
											len = 0;
											bkpseq = "";
											pdsize = 0;
										}
										break;
									}

									// On the last listed file, a held chunk that the tracker
									// reports missing is removed from the index and counted.
									if (ic != null && !iter.hasNext() && jsTracker.isMissing(fileSeq1, ic))
									{
										index.removeEntry(ic.getDirectory(), ic.getFileName(), BackupFileEntry.toJobId(ic.getJobKey()), jobId, ic.getTypeCode());
										if ((++writeCount & 0x3ff) == 0)
										{
											index.flush();
										}

										summary.setRemovedFileSize(summary.getRemovedFileSize() + ic.getOriginalSize());
										summary.setRemovedFileCount(summary.getRemovedFileCount() + 1L);
										String sMessage = Messages.INSTANCE.getMessage("INT_CHECK_REMOVE_FILE_NOT_IN_DEST", jc.getLocale(), new Object[] { ic.getFileName(), BackupFileEntry.getTypeName(ic.getTypeCode()), BackupFileEntry.toJobId(ic.getJobKey()), jobId });
										reportLog.logDebug(sMessage + ", Block seq = " + ic.getBlockSeq());
										break;
									}

									// The saved stats of the previous block go to summary once the
									// matched key equals pdkey; otherwise the current block's
									// stats are added when that block is the one just matched.
									if (pdkey.length() > 0 && bkjseq0.equals(pdkey))
									{
										summary.addBlockStats(jseq0);
										pdkey = "";
										break;
									}

									if (bkjseq1.length() > 0 && bkjseq0.equals(bkjseq1))
									{
										summary.addBlockStats(jseq1);
										bkjseq1 = "";
									}
									break;
								}
							}
						}
					}
				}
				catch (Throwable t)
				{
					// The same size accounting as below is applied before the error goes on, so
					// the totals include the failing file.
					if (!dir)
					{
						totalSize += len;
						reportLog.logDebug("Browsed File \"" + filePath + "\", size = " + len + (lastModify > 0 ? ", lastModifiedTime = " + lastModify : ""));
						if (isBlockFile)
						{
							blockDataSize += len;
							jsTracker.addBlockSize(len);
						}
						else
						{
							if (jsTracker == null)
							{
								summary.addDataNonBlockSize(len);
							}
							if (level == 2 && (jsTracker != null))
							{
								if (IndexFileNames.isIndexFile(fileName, false))
								{
									jsTracker.markIndexFile();
								}
							}
						}
					}

					throw t;
				}

				// Every file adds its length to the folder total; block files also add to
				// blockDataSize and their tracker, files without a tracker count as data non-block
				// size, and at level 2 an index file marks its tracker.
				if (!dir)
				{
					totalSize += len;
					reportLog.logDebug("Browsed File \"" + filePath + "\", size = " + len + (lastModify > 0 ? ", lastModifiedTime = " + lastModify : ""));
					if (isBlockFile)
					{
						blockDataSize += len;
						jsTracker.addBlockSize(len);
					}
					else
					{
						if (jsTracker == null)
						{
							summary.addDataNonBlockSize(len);
						}
						if (level == 2 && (jsTracker != null))
						{
							if (IndexFileNames.isIndexFile(fileName, false))
							{
								jsTracker.markIndexFile();
							}
						}
					}
				}
			}
		}
		finally
		{
			// After the listing ends, stats still waiting are added when their key matches the
			// last matched block; otherwise DEBUG logs them as uncounted.
			iter.close();

			if (DEBUG && (bkjseq1.length() > 0) && !bkjseq1.equals(bkpseq) && (pdsize != pdsize1))
			{
				reportLog.logDebug("Size mismatch. byJob = " + jobId + ", physical block seq = " + bkpseq + ", physical block size = " + pdsize + ", index block seq = " + bkjseq1 + ", index file size = " + pdsize1);
			}

			if (pdkey.length() > 0)
			{
				if (bkjseq0.equals(pdkey))
				{
					summary.addBlockStats(jseq0);
					pdkey = "";
				}
				else if (DEBUG)
				{
					reportLog.logDebug("Uncounted index statistics. block seq = " + pdkey + ", " + jseq0.toString());
				}
			}
			if (bkjseq1.length() > 0)
			{
				if (bkjseq0.equals(bkjseq1))
				{
					summary.addBlockStats(jseq1);
					bkjseq1 = "";
				}
				else if (DEBUG)
				{
					reportLog.logDebug("Uncounted index statistics. block seq = " + bkjseq1 + ", " + jseq1.toString());
				}
			}
		}

		if (DEBUG)
		{
			reportLog.logDebug("All files in \"" + folderPath + "\", total size = " + totalSize);
		}
		return totalSize;
	}

	private String blockKey(String backupSet, long blockSeqNo)
	{
		return backupSet + "_" + Long.toString(blockSeqNo);
	}

	/**
	 * Joins the parent path and the name with the manager's separator after trimming a leading
	 * separator, so parent "/jobs/x" and name "y" give "jobs/x/y"; recursive mode requires the
	 * attribute to carry its own parent path.
	 */
	private String getCloudPath(CloudManager cm, FileAttribute fa, String jobId, boolean isRecursive)
	{
		String fileName = fa.getName();
		String parentPath = jobId;
		if (isRecursive)
		{
			if (fa instanceof AbstractFileAttributeWithParentPath)
			{
				parentPath = ((AbstractFileAttributeWithParentPath) fa).getParentPath();
			}
			else
			{
				throw new RuntimeException("[IntegrityCheck.getCloudPath] FileAttribute must be AbstractFileAttributeWithParentPath to support recursive listing");
			}
		}
		if (parentPath.length() > 0 && parentPath.startsWith(cm.getSeparator()))
		{
			parentPath = StringUtil.trimLeading(parentPath, cm.getSeparator()); // trim path separator
		}
		return parentPath + cm.getSeparator() + fileName;
	}

	/**
	 * Check the integrity of the backup set index, migrating the index first if required.
	 *
	 * @param jc JobContext instance
	 * @return IntegrityResult instance
	 */
	public IntegrityResult runCheck(JobContext jc) throws FileBackupException, BackupFileVersionException, IndexVersionException, PooledDestIdMismatchException, IOException, InterruptedException, InvalidAlgorithmParameterException, SQLException
	{
		// A non-database index is migrated during the run: a MigrationIndex receives the entries
		// and replaces the old index on success. The SQLite scratch database used by isDirChecked
		// opens only when no migration is needed.
		MigrationIndex migrationIndex = null;
		if (!index.isDatabase())
		{
			migrationIndex = backupSet.createMigrationIndex();
			String sMessage = Messages.INSTANCE.getMessage("INDEX_MIGRATION_START", jc.getLocale());
			reportLog.logInfo(sMessage);
		}

		File dbf = new File(tmpDir, "DICsqlite.tmp");

		if (migrationIndex == null)
		{
			indexDb = DatabaseFactory.open(dbf);
		}

		try
		{
			try
			{
				EntryCollector collector = new EntryCollector();

				// Order matters: V6 files and block files must be listed and sorted before
				// checkBackupSet, because resolveEntryState searches and marks them there, and
				// removeUnusedFiles later deletes what stayed unmarked.
				listAllV6BackupFiles(jc, index.getV6BackupPath());
				checkFolderPath(jc, index.getBlocksPath());

				ProgressListener pl = new ProgressListener(this);
				index.addListener(pl);
				try
				{
					checkBackupSet(jc, tmpDir, checkBlocks, checkFiles, collector, migrationIndex);
				}
				finally
				{
					index.removeListener(pl);
				}

				if (migrationIndex != null)
				{
					String sMessage = Messages.INSTANCE.getMessage("INDEX_MIGRATION_FINISHED", jc.getLocale());
					reportLog.logInfo(sMessage);
					// Clearing migrationIndex after replace sends the outer finally down the
					// normal clean-up path instead of deleting the migrated index.
					migrationIndex.replace(backupSet);
					// cleared so that the incomplete migration clean up is skipped
					migrationIndex = null;
					summary.setIndexMigrated(true);
					summary.setMigrationFinished(true);
				}

				backupSet.getBlockSet();
				int lastestBlockSeq = -1;
				// blockRanges is filled only while migrating, so this overlap scan has work only
				// after a migration.
				if (blockRanges.size() > 0)
				{
					blockRanges.sort(remoteEntryOrder);

					// blocks whose ranges overlap with the previous range of the same block
					ArrayList retainArray = new ArrayList();
					// Ranges are compared with the one just before them in sorted order; a range
					// of the same block that starts before the previous one ends marks that block,
					// e.g. (5, 0..100) then (5, 50..150) adds 5. lastestBlockSeq stops the block
					// just added from being added again.
					BlockRange previousBlockRange = null;
					for (BlockRange br : (Iterable<BlockRange>) blockRanges)
					{
						if (previousBlockRange != null)
						{
							if (br.blockIndex != lastestBlockSeq)
							{
								if ((previousBlockRange.blockIndex == br.blockIndex) && (previousBlockRange.end > br.start))
								{
									retainArray.add(Integer.valueOf(br.blockIndex));
									lastestBlockSeq = br.blockIndex;
								}
							}
						}
						previousBlockRange = br;
					}

					if (retainArray.size() > 0)
					{
						// On a database index, every entry stored in an overlapping block is
						// removed as multi-referenced. With delete-unused-blocks the block is also
						// marked deleted, so removeUnusedFiles deletes its file.
						if (index.isDatabase())
						{
							EntryCursor ec;
							for (Iterator itb = retainArray.iterator(); itb.hasNext();)
							{
								int blockIdx = ((Integer) itb.next()).intValue();
								BlockEntry be = (BlockEntry) blockEntries.get(blockIdx);
								ec = this.index.listEntriesByBlock(be.jobId, be.blockSeq);
								try
								{
									while (ec.hasNext())
									{
										removeMultiReferencedEntry(jc, ec.nextEntry(), collector, false);
									}
								}
								finally
								{
									ec.close();
								}

								if (this.options.isDeleteUnusedBlocks())
								{
									if (!be.isMarkedDeleted())
									{
										be.setMarkedDeleted(true);
										blockEntries.set(blockIdx, be);
									}
								}
							}
						}
						else
						{
							// Otherwise the overlapping blocks are copied into their own list and
							// sorted for searching, and every index entry with exactly one chunk
							// is looked up in it.
							for (Iterator itb = retainArray.iterator(); itb.hasNext();)
							{
								int blockIdx = ((Integer) itb.next()).intValue();
								BlockEntry be = (BlockEntry) blockEntries.get(blockIdx);

								this.migrateBlockEntries.add(be);
							}

							this.migrateBlockEntries.sort(blockSeqOrder);

							EntryCursor ec = this.index.listAllEntries();
							try
							{
								while (ec.hasNext())
								{
									BackupFileEntry bfe = ec.nextEntry();
									List chunks = bfe.getChunks();

									if (chunks.size() != 1)
									{
										continue;
									}

									Chunk chunk = (Chunk) chunks.get(0);
									long blockSeqNo = chunk.getBlockSetId();
									int blockSize = chunk.getSize();
									// The chunk's block set id is mapped to a destination index so
									// that the search key matches how checkFolder recorded the
									// block.
									short blockSetIndex = getPhysicalSeq(backupSet, blockSeqNo);
									BlockEntry checkObj = new BlockEntry(bfe.getJobId(), bfe.getBlockSeq(), blockSize, blockSetIndex, 0);
									int blockIdx = this.migrateBlockEntries.search(checkObj, blockSeqOrder);
									// A match removes the entry. With delete-unused-blocks the
									// block is marked deleted in both lists, using the same key to
									// find it again in blockEntries; a failure while marking is
									// ignored.
									if (blockIdx >= 0)
									{
										removeMultiReferencedEntry(jc, bfe, collector, false);

										if (this.options.isDeleteUnusedBlocks())
										{
											BlockEntry beToUpdate = (BlockEntry) this.migrateBlockEntries.get(blockIdx);
											if (!beToUpdate.isMarkedDeleted())
											{
												try
												{
													beToUpdate.setMarkedDeleted(true);

													this.migrateBlockEntries.set(blockIdx, beToUpdate);

													int blockEntriesIdx = blockEntries.search(checkObj, blockSeqOrder);
													BlockEntry beToUpdate2 = (BlockEntry) blockEntries.get(blockEntriesIdx);
													if (!beToUpdate2.isMarkedDeleted())
													{
														beToUpdate2.setMarkedDeleted(true);
														blockEntries.set(blockEntriesIdx, beToUpdate2);
													}
												}
												catch (Throwable t)
												{
													// marking is best effort, failures are ignored
												}
											}
										}
									}
								}
							}
							finally
							{
								ec.close();
							}
						}
					}
				}

				// checkShared becomes updateSharedFileSize, which keeps shared block files and
				// counts their unused bytes instead.
				if (this.options.isDeleteUnusedBlocks())
				{
					this.removeUnusedFiles(jc, summary, false, false, checkShared);
				}

				// The collector's figures overwrite the file and removal counts in summary,
				// including removals that summary counted during checkJob.
				summary.setFileCount(collector.getFileCount());
				summary.setFileSize(collector.getFileSize());
				summary.setRemovedFileCount(collector.getRemovedFileCount());
				summary.setRemovedFileSize(collector.getRemovedFileSize());
				summary.setRetainedFileCount(collector.getRetainedFileCount());
				summary.setRetainedFileSize(collector.getRetainedFileSize());
				reportLog.logDebug("Block data total size = " + blockDataSize);
				reportLog.logDebug("Data area compressed size = " + summary.dataCompressedSize);
				reportLog.logDebug("Data area uncompressed size = " + summary.dataUncompressedSize);
				reportLog.logDebug("Data area file count = " + summary.dataFileCount);
				reportLog.logDebug("Data area non block data size = " + summary.getDataNonBlockSize());
				reportLog.logDebug("Retention area compressed size = " + summary.retentionCompressedSize);
				reportLog.logDebug("Retention area uncompressed size = " + summary.retentionUncompressedSize);
				reportLog.logDebug("Retention area file count = " + summary.retentionFileCount);
				reportLog.logDebug("Retention area non block data size = " + summary.getRetentionNonBlockSize());
				reportLog.logDebug("Block data dummy size = " + summary.getBlockDataDummySize());
			}
			finally
			{
				// The index is flushed even when the check throws.
				index.flush();
			}
		}
		finally
		{
			// A migrationIndex still set here means the run failed before replace: the partial
			// migrated index is closed, deleted and logged as an error, and the exception keeps
			// propagating.
			if (migrationIndex != null)
			{
				reportLog.logDebug("Clean up incomplete migrated index");
				migrationIndex.close(false);
				migrationIndex.delete();
				migrationIndex = null;
				String sMessage = Messages.INSTANCE.getMessage("INDEX_MIGRATION_FAILED");
				final String sMethod = "[IntegrityCheck.runCheck] ";
				sMessage = sMethod + sMessage;
				reportLog.logError(sMessage);
			}
			else
			{
				// On the normal path the cache table of isDirChecked is dropped and the scratch
				// database closed.
				if (this.tmpTableKey >= 0)
				{
					tmpTable.drop();
					tmpTableKey = -1;
				}

				if (indexDb != null)
				{
					indexDb.close();
					indexDb = null;
				}
			}
		}

		return summary;
	}

	/**
	 * Deletes the physical block files and V6 files that no index entry uses.
	 *
	 * @param jc JobContext instance
	 * @param isf result to update
	 * @param removeMode true to skip the removal messages
	 * @param removeShared true to skip counting the deleted files
	 * @param updateSharedFileSize true to count unused shared block data and to keep the files
	 */
	public void removeUnusedFiles(JobContext jc, IntegrityResult isf, boolean removeMode, boolean removeShared, boolean updateSharedFileSize) throws CbfsException
	{
		// Does nothing unless delete-unused-blocks is on. A block file is removed when no entry
		// used it or it was marked deleted; V6 files are treated the same, except files of exactly
		// 1536 bytes, which are kept. The index is flushed at the end even on abort.
		if (!options.isDeleteUnusedBlocks())
		{
			return;
		}

		try
		{
			BlockSet bs = backupSet.getBlockSet();
			String sMessage;
			for (BlockEntry be : (Iterable<BlockEntry>) blockEntries)
			{
				this.checkAborted();
				if (be.isUsed() && !be.isMarkedDeleted())
				{
					// For a used block, getUnusedSize is added as dummy data when
					// updateSharedFileSize is set.
					if (updateSharedFileSize)
					{
						int unusedSize = be.getUnusedSize();
						if (unusedSize > 0)
						{
							reportLog.logDebug("Shared block data (size=" + unusedSize + ") is included in backup data. " + be.toString());
						}
						isf.addBlockDataDummySize(unusedSize);
					}

					continue;
				}

				String pn = index.buildPath(be.jobId, "", "F", be.jobId, be.subSeq, be.blockSeq);
				CloudManager cm = bs.getCloudManager(be.destIndex);

				if (!removeMode)
				{
					sMessage = Messages.INSTANCE.getMessage("INT_CHECK_REMOVE_FILE_NOT_IN_INDEX", jc.getLocale(), new Object[] { pn });
					reportLog.logInfo(sMessage);
					reportLog.showStatus(sMessage);
				}
				// With updateSharedFileSize, or in report-only mode, nothing is deleted but
				// deleteFileUnless returns true, so the file still counts as deleted unless
				// removeShared is set; a dry run deletes and counts nothing.
				boolean delAction = deleteFileUnless(cm, pn, updateSharedFileSize);

				if (!removeShared && delAction)
				{
					addDeletedSize(be.size);
					isf.incrementDeletedFileCount();
				}
			}

			for (PhysicalFileEntry pe : (Iterable<PhysicalFileEntry>) physicalEntries)
			{
				this.checkAborted();
				if ((pe.isUsed() && !pe.isMarkedDeleted()) || (pe.size == 1536L))
				{
					continue;
				}

				String sType = BackupFileEntry.getTypeName(pe.typeCode);
				String sLogicalFileName = BackupFileEntry.toJobId(pe.jobKey);
				String sPhysicalFileName = BackupFileEntry.toJobId(pe.physicalJobKey);
				String pn = index.getV6FilePath(sLogicalFileName, pe.dirKey, pe.fileKey, sType, sPhysicalFileName);
				CloudManager cm = bs.getCloudManager(pe.destIndex);

				if (!removeMode)
				{
					sMessage = Messages.INSTANCE.getMessage("INT_CHECK_REMOVE_FILE_NOT_IN_INDEX", jc.getLocale(), new Object[] { pn });
					reportLog.logInfo(sMessage);
					reportLog.showStatus(sMessage);
				}
				boolean delAction = deleteFileUnless(cm, pn, updateSharedFileSize);

				if (!removeShared && delAction)
				{
					addDeletedSize(pe.size);
					isf.incrementDeletedFileCount();
				}
			}
		}
		finally
		{
			this.index.flush();
		}
	}

	/**
	 * Returns the destination index whose block set id matches. Id 0 stands for the default block
	 * set; a single-destination set, or an id that no destination has, gives 0.
	 */
	private short getPhysicalSeq(CloudRemoteBDB backupSet, long blockSeqNo)
	{
		BlockSet bs = backupSet.getBlockSet();
		int physicalSeq = 0;

		if (!bs.isSingle())
		{
			if (blockSeqNo == 0)
			{
				blockSeqNo = bs.getDefaultBlockSetId();
			}

			for (int i = 0;; i++)
			{
				try
				{
					if (bs.getBlockSetId(i) == blockSeqNo)
					{
						return (short) i;
					}
				}
				catch (IndexOutOfBoundsException e)
				{
					break;
				}
			}
		}

		return (short) physicalSeq;
	}

	/**
	 * Computes the progressive cutoff and then walks the index entries, and after them the
	 * sub-index entries, with checkIndexEntries.
	 */
	private void checkBackupSet(final JobContext jc, final File tmpDir, final boolean checkBlocks, final boolean checkFiles, final EntryCollector collector, MigrationIndex migrationIndex) throws IOException
	{
		// entries checked after this time are skipped by progressive checking
		long acceptTime = -1L;
		// Without server settings the interval is 60 days; when the server has progressive
		// checking disabled, the interval is -1 and no cutoff is set.
		if (options.isProgressive())
		{
			User user = jc.getUser();
			ServerSettings ss = (user != null) ? user.getServerSettings() : null;
			int intervalDays;
			if (ss == null)
			{
				intervalDays = 60;
			}
			else if (ss.isProgressiveDICEnabled())
			{
				intervalDays = ss.getProgressiveDICInterval();
			}
			else
			{
				intervalDays = -1;
			}
			// Days become milliseconds before startTime: 60 days gives startTime minus
			// 5,184,000,000 ms. The long multiplier keeps the product from overflowing.
			if (intervalDays >= 0)
			{
				acceptTime = startTime - intervalDays * 86400000L;
			}
		}

		// isMultiIndex is the inverse of needing migration, so a database index always takes the
		// first branch: the Current entries, then every sub-index. Migration walks every job id in
		// JOB_ORDER, first the entries of the main index for each, then all sub-indexes for each.
		boolean needIntegrityCheckMigration = migrationIndex != null;
		boolean isMultiIndex = !needIntegrityCheckMigration;

		if (isMultiIndex)
		{
			backupSet.loadSubIndexes();
		}

		if (!needIntegrityCheckMigration && (isMultiIndex || options.isCheckCurrentOnly()))
		{
			String rootJobId = "Current";
			String currentFolder = "";
			boolean isSubIndexChecked = false;
			checkIndexEntries(jc, rootJobId, currentFolder, tmpDir, acceptTime, checkBlocks, checkFiles, collector, isSubIndexChecked, backupSet, migrationIndex);
			checkSubIndexes(jc, rootJobId, currentFolder, tmpDir, acceptTime, checkBlocks, checkFiles, collector, isSubIndexChecked, backupSet, migrationIndex);
		}
		else
		{
			Collection jobs = index.getJobIds();
			Collections.sort((List) jobs, BackupPaths.JOB_ORDER);

			for (Iterator ib = jobs.iterator(); ib.hasNext();)
			{
				String rootJobId = (String) ib.next();
				String currentFolder = "";
				boolean isSubIndexChecked = false;
				checkIndexEntries(jc, rootJobId, currentFolder, tmpDir, acceptTime, checkBlocks, checkFiles, collector, isSubIndexChecked, backupSet, migrationIndex);
			}

			for (Iterator ib = jobs.iterator(); ib.hasNext();)
			{
				String rootJobId = (String) ib.next();
				String currentFolder = "";
				boolean isSubIndexChecked = false;
				checkSubIndexes(jc, rootJobId, currentFolder, tmpDir, acceptTime, checkBlocks, checkFiles, collector, isSubIndexChecked, backupSet, migrationIndex);
			}
		}
	}

	/**
	 * Runs checkIndexEntries on each sub-index of rdb. When migrating, the migration index must
	 * hold a MigrationIndex under the same key; a missing or different one stops the run with
	 * IOException.
	 */
	private void checkSubIndexes(final JobContext jc, final String jobId, final String lastupdate, final File tmpDir, final long acceptableTime, final boolean checkBlocks, final boolean checkFiles, final EntryCollector collector, final boolean isSubIndex, CloudRemoteBDB rdb, MigrationIndex migration) throws IOException
	{
		Map indexes = rdb.getSubIndexes();
		Map destIndexes = (migration != null) ? migration.getSubIndexes() : null;

		for (Iterator ii = ((Set<Map.Entry>) indexes.entrySet()).iterator(); ii.hasNext();)
		{
			Map.Entry entry = (Map.Entry) ii.next();
			CloudRemoteBDB destRdb = (CloudRemoteBDB) entry.getValue();
			CloudRemoteBDB destMigration = null;

			if (destIndexes != null)
			{
				destMigration = (CloudRemoteBDB) destIndexes.get(entry.getKey());
				if (!(destMigration instanceof MigrationIndex))
				{
					throw new IOException("Fail to run with sub-index '" + (String) entry.getKey() + "'");
				}
			}

			checkIndexEntries(jc, jobId, lastupdate, tmpDir, acceptableTime, checkBlocks, checkFiles, collector, isSubIndex, destRdb, destMigration != null ? (MigrationIndex) destMigration : null);
		}
	}

	/**
	 * Returns true when the folder, or an ancestor reached before the root, has a negative update
	 * time for acceptTime; checkIndexEntries then removes the entry as dangling. A folder with a
	 * non-negative time defers to its parent. When the chain ends false, only the top call
	 * (checkBlocks true) stores the path in the cache table, so a later lookup whose found key
	 * starts with that path returns false at once. An empty path or no scratch database gives
	 * false.
	 */
	private boolean isDirChecked(JobContext jc, BackupIndex index, long acceptTime, String folderPath, String subFolderPath, boolean checkBlocks, boolean cacheByRoot, TempTable cacheHolder) throws StorageException, SQLException
	{
		if (folderPath == null || "".equals(folderPath))
		{
			return false;
		}

		if (indexDb == null)
		{
			return false;
		}

		// The suffix is appended with no separator; without one, PathUtil decides the separator
		// added to the folder path.
		String pathToCheck = (subFolderPath != null) ? (folderPath + subFolderPath) : (folderPath
				+ PathUtil.getSeparatorSuffix(folderPath));
		CacheKey cacheKey = new CacheKey(pathToCheck);
		if (cacheHolder == null)
		{
			// There is one cache table per acceptTime; a different key drops the old table and
			// creates a new one.
			cacheHolder = getTmpTable(acceptTime);
		}

		CacheKey cachedKey = (CacheKey) cacheHolder.find(cacheKey);
		String key = (cachedKey != null) ? cachedKey.getKey() : null;
		if (key != null && key.startsWith(pathToCheck))
		{
			return false;
		}

		long updateTime = index.getUpdateTime(acceptTime, folderPath);
		if (updateTime >= 0)
		{
			String pn = PathUtil.getParent(folderPath);
			if (pn == null)
			{
				return false;
			}

			if (!isDirChecked(jc, index, acceptTime, pn, subFolderPath, false, true, cacheHolder))
			{
				if (checkBlocks)
				{
					cacheHolder.insert(cacheKey);
				}
				return false;
			}
		}

		return true;
	}

	/**
	 * Walks the entries of one index or, when migrating, of one folder, and settles each: it
	 * removes entries that are dangling, unmigrated, missing, corrupted or wrongly sized, adds
	 * statistics for those found intact, and copies each surviving non-directory into the
	 * migration index. A quick check compares sizes; with checkBlocks every file is read and its
	 * CRC verified. For sub-indexes, remote files that no entry claimed are deleted afterwards.
	 */
	private void checkIndexEntries(final JobContext jc, final String jobId, final String lastupdate, final File tmpDir, final long acceptableTime, final boolean checkBlocks, final boolean checkFiles, final EntryCollector checkCollector, final boolean isSubIndex, CloudRemoteBDB backupSet, MigrationIndex migration) throws IOException
	{
		final String sMethod = "[IntegrityCheck.checkIntegrity]";
		checkAborted();

		BackupIndex destIndex = backupSet.getIndex();
		String keyStr = destIndex.getDirSuffix();

		boolean migrating = migration != null;

		String rootPath = "/";
		String remoteJobPath = null;
		int updateSize = 0;
		DiskTable destTempFiles = null;
		// Sub-index checks load the job's remote files into a disk table first; each entry found
		// intact removes its files from it, and what is left at the end is deleted as not in the
		// index.
		if (isSubIndex)
		{
			remoteJobPath = destIndex.buildPath(jobId, lastupdate, "T", "-1", 0, -1);
			destTempFiles = loadRemoteFiles(remoteJobPath, tmpDir);
		}

		boolean checkIntegrityMigration = needsMigrationCheck(backupSet.getDestination());
		try
		{
			EntryCursor iter;
			// Migration lists only the given folder's entries through MigratedOnlyFilter, without
			// prefetch, and recurses into directories itself; otherwise the whole index is
			// iterated in one pass.
			if (migration != null)
			{
				iter = destIndex.listEntries(jobId, lastupdate, new MigratedOnlyFilter(), false, checkFiles);
				iter.setPrefetch(false);
			}
			else
			{
				iter = destIndex.iterateEntries(-1L);
			}
			try
			{
				String sDisplay = StringUtil.abbreviate(lastupdate, 3, 2);

				reportLog.showStatus(Messages.INSTANCE.getMessage("INT_CHECK_PROCESSING_JOB", jc.getLocale(), new Object[] { jobId, sDisplay }));

				for (;;)
				{
					try
					{
						// A failing hasNext counts as a corrupted index: the message is logged and
						// the walk of this index ends without throwing.
						if (aborted || !iter.hasNext())
						{
							break;
						}
					}
					catch (Exception e)
					{
						String sMessage = sMethod + " " + Messages.INSTANCE.getMessage("INT_CHECK_IDX_CORRUPTED", jc.getLocale());
						final boolean isSubIdx = !"".equals(lastupdate);
						if (isSubIdx)
						{
							sMessage += ", " + "Remove " + lastupdate + " from index.";
							reportLog.logInfo(sMessage + " (" + e.getMessage() + ")");
							break;
						}
						sMessage += " (" + e.getMessage() + ")";
						reportLog.logInfo(sMessage);
						break;
					}

					checkAborted();

					boolean fileNotExisted = false;
					BackupFileEntry entry = iter.nextEntry();
					// An entry that failed to load is removed, but it is still processed below
					// unless it reports itself skipped.
					Exception causeException = entry.getInitException();
					if (causeException != null)
					{
						removeEntryWithInitException(jc, entry, checkCollector, migrating, causeException);
					}
					if (entry.isSkipped())
					{
						continue;
					}
					try
					{
						// continue still runs the finally block, so when migrating even an
						// all-deleted entry is copied to the migration index.
						if (entry.isAllDeleted())
						{
							continue;
						}

						if (CHECK_MIGRATE_ISSUE && checkIntegrityMigration && entry.hasBlockData() && entry.isFromV6())
						{
							if (!entry.isMigrationCompleted())
							{
								reportLog.logDebug("Index contains entry which is not migrated: " + entry.toString());
								fileNotExisted = true;
								removeMissingEntry(jc, entry, checkCollector, migrating);
								continue;
							}
							else
							{
								List chunks = entry.getChunks();
								CryptoInfo fi = new CryptoInfo();
								fi.setCryptoKey(entry.getCryptoKey());

								// Same one-chunk test as in checkFolder: a file size of exactly
								// 33554432 with a single chunk that is uncompressed or differs
								// from its original size.
								if (33554432L == entry.getFileSize() && chunks != null && chunks.size() == 1 && (!fi.isCompressed() || entry.getFileSize() != entry.getOriginalSize()))
								{
									fileNotExisted = true;
									reportLog.logDebug("Index contains 1st chunk only: info = " + entry.toString());
									removeCorruptedEntry(jc, entry, checkCollector, migrating);
									if ((++writeCount & 0x3ff) == 0)
									{
										destIndex.flush();
									}

									continue;
								}
							}
						}

						checkCollector.add(entry);

						// Dangling detection needs the scratch database, so it runs only on a
						// database index when not migrating; the entry's job key serves as the
						// cache's acceptTime, and any failure becomes an IOException naming the
						// entry.
						if (migration == null && destIndex.isDatabase())
						{
							try
							{
								if (isDirChecked(jc, destIndex, entry.getJobKey(), entry.getParentPath(), keyStr,
										true, entry.isDirectory(), null))
								{
									removeDanglingEntry(jc, entry, checkCollector, migrating);
								}
							}
							catch (Throwable t)
							{
								throw new IOException("Failed to check dangling backup entry: " + entry.toString(), t);
							}
						}

						// Collects the remote pieces found for the entry; their sizes are summed
						// below and compared with the file size.
						ArrayList retEntries = new ArrayList(128);
						EntryState entryState = resolveEntryState(jc, entry, destTempFiles, retEntries, migration);

						// When migrating, a directory is copied (kept in the source set if
						// addEntry refuses it) and its contents are checked by recursion with its
						// path as the folder; otherwise directories need no further checks.
						if (entry.isDirectory())
						{
							if (migration != null)
							{
								if (!migrateEntry(migration, entry))
								{
									backupSet.keepEntry(entry);
								}

								checkIndexEntries(jc, jobId, entry.getPath(), tmpDir, acceptableTime, checkBlocks, checkFiles, checkCollector, isSubIndex, backupSet, migration);
							}

							continue;
						}

						// A link counts as present only when the index confirms it; a
						// CbfsException counts as invalid.
						boolean symlink = entry.isLink();
						if (symlink)
						{
							boolean f = true;
							boolean canLink = false;
							try
							{
								canLink = destIndex.isLinkValid(entry, f);
							}
							catch (CbfsException ile)
							{
								if (DEBUG)
								{
									System.out.println("[IntegrityCheck.checkIntegrity] Backup File Link \"" + entry.getPath() + "\" is NOT Valid." + " Error=[CbfsException]" + ile.getMessage());
								}
							}

							if (!canLink)
							{
								fileNotExisted = true;
								removeMissingEntry(jc, entry, checkCollector, migrating);
							}
							continue;
						}

						boolean isFinishedMigrated = migration != null && entry.isMigrated();

						// An entry already migrated is not copied again: removing it only logs
						// while migrating, and the finally block records it as skipped.
						if (isFinishedMigrated)
						{
							fileNotExisted = true;
							removeMissingEntry(jc, entry, checkCollector, migrating);
							continue;
						}

						if (!entry.hasBlockData())
						{
							continue;
						}

						// A checksum file needs the file it belongs to: a full checksum needs a
						// type 2 entry, and any other checksum needs type 5 or else type 4;
						// without one it is treated as missing.
						if (entry.isChecksumFile() && EntryState.EXISTS_IN_DEST == entryState)
						{
							String fName = entry.getJobName();
							String filePath = entry.getPath();
							String bkId = entry.getJobId();
							BackupFileEntry mustExisted = null;
							if (entry.isFullChecksum())
							{
								mustExisted = destIndex.findEntry(fName, filePath, BackupFileEntry.getTypeName((byte) 2), bkId);
							}
							else
							{
								mustExisted = destIndex.findEntry(fName, filePath, BackupFileEntry.getTypeName((byte) 5), bkId);
								if (mustExisted == null)
								{
									mustExisted = destIndex.findEntry(fName, filePath, BackupFileEntry.getTypeName((byte) 4), bkId);
								}
							}

							if (mustExisted == null)
							{
								// the checksum file has no file to belong to
								if (DEBUG)
								{
									System.out.println("[IntegrityCheck.checkIntegrity] Removing left-over checksum file \"" + entry.toString() + "\".");
								}
								entryState = EntryState.NOT_EXISTS_IN_DEST;
							}
						}

						// The invalid-size shared block case gets its own message; every other
						// missing state is reported as not in the destination.
						if (EntryState.isMissing(entryState))
						{
							fileNotExisted = true;
							if (EntryState.IN_INVALID_SIZE_V6_MIGRATED_SHARED_BLOCK == entryState)
							{
								removeInvalidSharedBlockEntry(jc, entry, checkCollector, migrating);
							}
							else
							{
								removeMissingEntry(jc, entry, checkCollector, migrating);
							}

							continue;
						}

						boolean hasLinkTarget = entry.hasLinkTarget();
						if (hasLinkTarget)
						{
							boolean f = true;
							boolean canLinkTarget = false;
							try
							{
								canLinkTarget = destIndex.isLinkTargetValid(entry, f);
							}
							catch (CbfsException ile)
							{
								if (DEBUG)
								{
									System.out.println("[IntegrityCheck.checkIntegrity] Backup File LinkTarget \"" + entry.getPath() + "\" is NOT Valid." + " Error=[CbfsException]" + ile.getMessage());
								}
							}
							if (!canLinkTarget)
							{
								fileNotExisted = true;
								removeMissingEntry(jc, entry, checkCollector, migrating);
								continue;
							}
						}

						// Delta config and delta index entries are forced to one fixed crypto key;
						// when the key differs, the entry is rewritten and the index flushed at
						// once.
						if (entry.isDeltaConfig() || entry.isDeltaIndex())
						{
							String oldCrypto = entry.getCryptoKey();
							if (!"562949953429505".equals(oldCrypto))
							{
								entry.setCryptoKey("562949953429505");
								destIndex.updateEntry(entry);
								destIndex.flush();
								reportLog.logDebug("Update crypto for delta config file. old=" + oldCrypto + ", new=" + entry.getCryptoKey() + ", " + entry.toString());
							}
						}

						long remoteSize = 0;
						ArrayList al = retEntries;
						// Piece sizes are summed: pieces of 400 and 600 bytes match a file size of
						// 1000.
						for (int i = 0, size = al.size(); i < size; i++)
						{
							RemoteEntry re = (RemoteEntry) al.get(i);
							remoteSize += re.getSize();
						}

						boolean f = (entry.getFileSize() == remoteSize);
						// For a Run Direct virtual disk the original size may equal the remote
						// total; the stored file size is then corrected to it.
						if (!f && backupSet.getDestination().isRunDirectEnabled() && MSVMManager.isVirtualDisk(entry.getPath()) && entry.isRunDirectFile())
						{
							// the physical size of a Run Direct virtual disk may match instead
							long physicalSize = entry.getOriginalSize();
							f = (physicalSize == remoteSize);
							if (f)
							{
								entry.setFileSize(physicalSize);
								destIndex.updateEntry(entry);
								destIndex.flush();
							}
						}

						// Quick check: a size mismatch goes to repairEntry, and a true result
						// means the entry is gone; a match adds statistics and, for sub-indexes,
						// takes the claimed remote files out of the table, committing every 1024
						// removals.
						if (!checkBlocks)
						{
							if (!f)
							{
								String sMessage = sMethod + " File Size of \"" + entry.getPath() + "\" is NOT correct.";
								if (DEBUG)
								{
									System.out.println(sMessage);
								}

								reportLog.logDebug(sMessage);

								if (destIndex.repairEntry(jc, entry, 0L, true, entry.getJobName(), checkCollector, System.currentTimeMillis(), destIndex.getSettings(), reportLog, true, true, true, migration != null))
								{
									fileNotExisted = true;
								}
							}
							else
							{
								if (DEBUG)
								{
									System.out.println(sMethod + " File Size of \"" + entry.getPath() + "\" is correct.");
								}
								addFileStats(entry);
								if (isSubIndex)
								{
									for (int i = 0, size = retEntries.size(); i < size; i++)
									{
										RemoteEntry re = (RemoteEntry) retEntries.get(i);
										if (re.getKey() == null)
										{
											continue;
										}

										destTempFiles.remove(re.getKey());
										if ((++updateSize & 0x3ff) == 0)
										{
											destTempFiles.commit();
										}
									}
								}
							}

							continue;
						}

						// full check, a CRC of 0x7fffffff is not verified
						CRC32 crc = (entry.getCrc() == 2147483647L) ? null : new CRC32();

						// Reads the whole file through decoding; only a read failure that matches
						// a known corruption message makes it unrestorable.
						boolean restorable = isRestorable(jc, entry, crc);
						if (!restorable)
						{
							removeCorruptedEntry(jc, entry, checkCollector, migrating);
							continue;
						}

						boolean needCheckSum = true;
						boolean updateFile = true;
						boolean crcGood = true;

						if (crc != null)
						{
							if (entry.getCrc() == crc.getValue())
							{
								if (DEBUG)
								{
									System.out.println(sMethod + " CRC of \"" +
											entry.getPath() + "\" is correct.");
								}
								crcGood = true;
							}
							else
							{
								if (DEBUG)
								{
									System.out.println(sMethod + " CRC of \"" + entry.getPath() +
											"\" is NOT correct. Backup File's checksum is \"" +
											entry.getCrc() +
											"\", but calculated checksum is \"" + crc.getValue() +
											"\".");
								}
								crcGood = false;
							}
						}

						// Bytes read from non-local storage are counted as downloaded.
						if (!backupSet.getStorageType().equals(StorageType.Local.name()))
						{
							addDownloadedSize(remoteSize);
						}

						if (crcGood)
						{
							if (DEBUG)
							{
								System.out.println(sMethod + " CRC of \"" + entry.getPath() +
										"\" is correct.");
							}

							addFileStats(entry);
							if (isSubIndex)
							{
								for (int i = 0, size = retEntries.size(); i < size; i++)
								{
									RemoteEntry re = (RemoteEntry) retEntries.get(i);
									if (re.getKey() == null)
									{
										continue;
									}

									destTempFiles.remove(re.getKey());
									if ((++updateSize & 0x3ff) == 0)
									{
										destTempFiles.commit();
									}
								}
							}
						}
						else
						{
							if (DEBUG)
							{
								System.out.println(sMethod + " CRC of \"" + entry.getPath() +
										"\" is NOT correct.");
							}

							// A CRC mismatch is passed to repairEntry with the size and CRC
							// results; a true result means the entry was removed.
							if (destIndex.repairEntry(jc, entry, 0L, needCheckSum, entry.getJobName(), checkCollector, System.currentTimeMillis(), destIndex.getSettings(), reportLog, updateFile, f, crcGood, migration != null))
							{
								fileNotExisted = true;
							}
						}
					}
					finally
					{
						// Runs after every branch, including continue: when migrating, a
						// non-directory still present is copied, and one found missing or removed
						// is recorded as skipped.
						if (migration != null && !entry.isDirectory())
						{
							if (!fileNotExisted)
							{
								migrateEntry(migration, entry);
							}
							else
							{
								skipDeletedEntry(checkCollector, entry);
							}
						}
					}
				}
			}
			finally
			{
				iter.close();
				// The dangling cache is dropped after each index walk; a failure here stops the
				// check with IOException.
				if (tmpTableKey >= 0)
				{
					try
					{
						tmpTable.drop();
						tmpTableKey = -1;
					}
					catch (Throwable t)
					{
						throw new IOException("Failed to clean up DIC temporary table. Reason = " + ExceptionFormatter.format(t, true));
					}
				}
			}

			checkAborted();
			if (isSubIndex)
			{
				// remote files left in the table are not referenced by the index
				BlockSet bs = backupSet.getBlockSet();
				// Leftover directories are reported and their size added as deleted without
				// deleting them; files matching PROTECTED_FILE_PATTERN are kept; other files are
				// deleted, and their size is counted when deleteFile returns true.
				for (Iterator ir = destTempFiles.iterator(); ir.hasNext();)
				{
					checkAborted();
					RemoteEntry re = (RemoteEntry) ir.next();

					CloudManager cm = bs.getCloudManager(re.getDestIndex());
					String pn = remoteJobPath + rootPath + re.getName();
					String sMessage;
					if (re.isDirectory())
					{
						sMessage = Messages.INSTANCE.getMessage("INT_CHECK_REMOVE_DIR_NOT_IN_INDEX", jc.getLocale(), new Object[] { pn });
						reportLog.logInfo(sMessage);
						reportLog.showStatus(sMessage);
						addDeletedSize(getRemoteSize(cm, pn));
					}
					else
					{
						boolean delete = true;

						if (BackupPaths.PROTECTED_FILE_PATTERN.matcher(pn).matches())
						{
							delete = false;
						}

						if (delete)
						{
							sMessage = Messages.INSTANCE.getMessage("INT_CHECK_REMOVE_FILE_NOT_IN_INDEX", jc.getLocale(), new Object[] { pn });
							reportLog.logInfo(sMessage);
							reportLog.showStatus(sMessage);
							if (deleteFile(cm, pn))
							{
								addDeletedSize(re.getSize());
								summary.incrementDeletedFileCount();
							}
						}
					}
				}
			}

			// Vacuuming runs only when neither migrating nor checking files, on sets that are not
			// multiple-host, and when the option asks for it.
			if (!migrating && !checkFiles)
			{
				if (!backupSet.getBackupSet().isMultipleHostBackupSet() && options.isVacuumIndex())
				{
					String s = backupSet.getSubIndexName() == null ? Messages.INSTANCE.getMessage("INT_CHECK_VACUUM_INDEX", jc.getLocale()) :
							Messages.INSTANCE.getMessage("INT_CHECK_VACUUM_SUBINDEX", jc.getLocale(), new Object[] { backupSet.getSubIndexName() });

					reportLog.logInfo(s);
					backupSet.vacuum();
					reportLog.logInfo(Messages.INSTANCE.getMessage("BS_GENERAL_MSG_WITH_SYMBOL_IN_CENTER", jc.getLocale(), new Object[] { s, Messages.INSTANCE.getMessage("BS_COMPLETE", jc.getLocale()) }));
				}
			}
		}
		finally
		{
			if (isSubIndex)
			{
				destTempFiles.close();
			}
		}
	}

	/**
	 * True only for non-local destinations whose data migration is VERIFIED and that are not
	 * marked for V6 index migration.
	 */
	private boolean needsMigrationCheck(AbstractDestination abstractDestination)
	{
		return !(abstractDestination instanceof LocalDestination) && !abstractDestination.isV6Index2Migrate() && MigrationStatus.VERIFIED.getCode().equals(abstractDestination.getDataMigrationStatus());
	}

	/**
	 * Copies the index entry to the migration index.
	 *
	 * @throws IOException Failed to migrate data to database
	 */
	private boolean migrateEntry(MigrationIndex destIndex, BackupFileEntry entry) throws MigrationException, AbortException, StorageException
	{
		try
		{
			String sLogMessage = "Migrating index entry. Job=" + entry.getJobId() + " Path=" + entry.getPath() + " Type=" + entry.getType() + " to database";
			reportLog.logDebug(sLogMessage);
			// Every migrated entry gets the same version and the run's start time, so entries
			// migrated in one run share one migration time.
			entry.setVersion((short) 10130);
			entry.setMigrationTime(startTime);

			return destIndex.addEntry(entry);
		}
		catch (IOException e)
		{
			final String sMethod = "[IntegrityCheck.migrateBackupFile] ";
			String sMessage = sMethod + "Failed to migrate index entry (Job=" + entry.getJobId() + " Path=" + entry.getPath() + " Type=" + entry.getType() + ") to database. Error=" + ExceptionFormatter.format(e, true);
			reportLog.logError(sMessage);

			throw e;
		}
	}

	/**
	 * A skipped entry is counted in the collector instead of being copied to the migration index.
	 */
	private void skipDeletedEntry(EntryCollector checkCollector, BackupFileEntry entry)
	{
		checkCollector.addSkipped(entry);
		String sLogMessage = "Skip migrating deleted index entry Job=" + entry.getJobId() + " Path=" + entry.getPath() + " Type=" + entry.getType() + " to database";
		reportLog.logDebug(sLogMessage);
	}

	// Finds whether the physical data of the entry exists in the destination
	private EntryState resolveEntryState(JobContext jc, BackupFileEntry entry, DiskTable destTempFiles, ArrayList retEntries, final MigrationIndex migration) throws CbfsException
	{
		BackupIndex destIndex = backupSet.getIndex();

		BlockSet bs = backupSet.getBlockSet();

		// entries not yet migrated from V6 refer to V6 physical files
		if (entry.isFromV6() && !entry.isMigrationCompleted())
		{
			// Unfinished V6 entries are matched by job keys, hashes of the parent path and the
			// path, and type; a redirect replaces the logical path and job before hashing.
			long jobKey = entry.getJobKey();
			String logicalPath = entry.getPath();

			PathRedirect pathRedirect = entry.getRedirect();
			if (pathRedirect != null)
			{
				logicalPath = pathRedirect.getPath();
				jobKey = BackupFileEntry.toJobKey(pathRedirect.getJobId());
			}

			long physicalJobKey = entry.getPhysicalJobKey();
			byte typeCode = entry.getTypeCode();
			long noSeq = -1;

			int iDirHash = (int) PathHash.hash(PathUtil.getParent(logicalPath));
			int iFileHash = (int) PathHash.hash(logicalPath);
			PhysicalFileEntry obj = new PhysicalFileEntry(jobKey, physicalJobKey, iDirHash, iFileHash, typeCode, noSeq, (short) 0);

			int entryIdx = physicalEntries.search(obj, physicalSeqOrder);
			if (entryIdx < 0)
			{
				if (entry.isVerbose())
				{
					reportLog.logDebug("Physical data not found." + obj.toString() + ", " + entry.toString());
				}

				return EntryState.NOT_EXISTS_IN_DEST;
			}

			PhysicalFileEntry remoteEntry = (PhysicalFileEntry) physicalEntries.get(entryIdx);
			if (remoteEntry.isMarkedDeleted())
			{
				if (entry.isVerbose())
				{
					reportLog.logDebug("Physical data has been marked deleted. " + obj.toString() + ", " + entry.toString());
				}

				return EntryState.NOT_EXISTS_IN_DEST;
			}

			// Marking the file as used keeps removeUnusedFiles from deleting it.
			remoteEntry.setUsed(true);
			physicalEntries.set(entryIdx, remoteEntry);

			RemoteEntry re = new RemoteEntry("", remoteEntry.size, false, 0);
			retEntries.add(re);

			return EntryState.EXISTS_IN_DEST;
		}
		else if (entry.isDirectory())
		{
			// A directory exists when the remote table holds at least one directory key between
			// the lowest and highest block ids for its physical path; every such directory is
			// returned.
			if (destTempFiles == null)
			{
				return EntryState.NOT_EXISTS_IN_DEST;
			}

			// a directory exists when the destination holds any directory under its path
			String keyStr = PathUtil.toKey(destIndex.getPhysicalPath(entry, 0));
			BlockKey startbk = new BlockKey(Long.MIN_VALUE, keyStr);
			BlockKey endbk = new BlockKey(Long.MAX_VALUE, keyStr);
			boolean hasFiles = false;
			Iterator itr = destTempFiles.range(startbk, endbk, true);
			RemoteEntry re;
			while (itr.hasNext())
			{
				re = (RemoteEntry) itr.next();
				if (!re.directory)
				{
					continue;
				}

				hasFiles = true;
				if (retEntries != null)
				{
					retEntries.add(re);
				}
			}

			return hasFiles ? EntryState.EXISTS_IN_DEST : EntryState.NOT_EXISTS_IN_DEST;
		}

		if (!entry.hasBlockData())
		{
			return EntryState.NOT_EXISTS_IN_DEST;
		}

		List chunks = entry.getChunks();
		// Block-based entries need every chunk's block file present; the first chunk that fails
		// ends the lookup with NOT_EXISTS_IN_DEST.
		boolean singleBlock = entry.isBlockBased();
		if (singleBlock)
		{
			if (chunks.isEmpty())
			{
				return EntryState.NOT_EXISTS_IN_DEST;
			}
			String phPath;
			// Entries in the base job use a fixed job path instead of their own job id.
			if (entry.isInBaseJob())
			{
				phPath = "1970-01-02-00-00-00";
			}
			else
			{
				phPath = entry.getJobId();
			}
			// Every chunk is looked up with the entry's block sequence and its own position as
			// sub-sequence, matching the sub-sequence parsed from the file name.
			int domain = entry.getBlockSeq();
			int[] cancellation = new int[chunks.size()];
			for (int i = 0; i < chunks.size(); i++)
			{
				Chunk c = (Chunk) chunks.get(i);

				long blockSeqNo = c.getBlockSetId();
				int blockSize = c.getSize();

				short blockSetIndex = 0;
				// A block set id that no destination holds means the data cannot be located.
				if (!bs.isSingle())
				{
					if (blockSeqNo == 0)
					{
						blockSeqNo = bs.getDefaultBlockSetId();
					}

					for (int j = 0;; j++)
					{
						try
						{
							if (bs.getBlockSetId(j) == blockSeqNo)
							{
								blockSetIndex = (short) j;
								break;
							}
						}
						catch (IndexOutOfBoundsException e)
						{
							return EntryState.NOT_EXISTS_IN_DEST;
						}
					}
				}

				BlockEntry obj = new BlockEntry(phPath, domain, blockSize, blockSetIndex, i);
				int entryIdx = blockEntries.search(obj, blockSeqOrder);
				if (entryIdx < 0)
				{
					reportLog.logDebug("Physical data not found. " + obj.toString() + ", " + entry.toString());
					return EntryState.NOT_EXISTS_IN_DEST;
				}
				BlockEntry remoteEntry = (BlockEntry) blockEntries.get(entryIdx);

				// A shared block of exactly 33554432 bytes left by V6 migration is marked deleted,
				// so removeUnusedFiles deletes its file, and the caller removes the entry.
				if (entry.isSharedBlock() && entry.isFromV6() && entry.isMigrationCompleted() && remoteEntry.size == 33554432L)
				{
					remoteEntry.setMarkedDeleted(true);
					blockEntries.set(entryIdx, remoteEntry);

					return EntryState.IN_INVALID_SIZE_V6_MIGRATED_SHARED_BLOCK;
				}

				if (remoteEntry.isMarkedDeleted())
				{
					reportLog.logDebug("Physical data has been marked deleted. " + obj.toString() + ", " + entry.toString());
					return EntryState.NOT_EXISTS_IN_DEST;
				}

				if (entry.isSharedBlock())
				{
					final int offsetInBlock = entry.getSharedOffset();

					final int length = entry.getSharedLength();

					// The shared piece must fit inside the physical block: offset 4096 with length
					// 8192 needs at least 12288 bytes. Only the piece's length is added as used,
					// and the entry returns after this first chunk.
					if (remoteEntry.size >= (offsetInBlock + length))
					{
						recordMigratedBlock(entryIdx, remoteEntry, offsetInBlock, length, jc.getLocale(), migration);
						remoteEntry.addUsedSize(length);
						blockEntries.set(entryIdx, remoteEntry);
						RemoteEntry re = new RemoteEntry("", length, false, blockSetIndex);
						retEntries.add(re);

						if (remoteEntry.size != blockSize)
						{
							reportLog.logDebug("Chunk size NOT match is found. original=" + blockSize + ", physical=" + remoteEntry.size + ", " + entry.toString());
						}
						return EntryState.EXISTS_IN_DEST;
					}

					reportLog.logDebug("Chunk data too small. required=" + (offsetInBlock + length) + ", physical=" + remoteEntry.size + ", " + entry.toString());
					return EntryState.NOT_EXISTS_IN_DEST;
				}

				// A size mismatch for an unshared block is only logged; the physical size is still
				// recorded as the migrated range.
				if (remoteEntry.size != blockSize)
				{
					reportLog.logDebug("Chunk size not match. original=" + blockSize + ", physical=" + remoteEntry.size + ", " + entry.toString());
				}

				recordMigratedBlock(entryIdx, remoteEntry, 0, remoteEntry.size, jc.getLocale(), migration);
				RemoteEntry re = new RemoteEntry("", blockSize, false, blockSetIndex);
				retEntries.add(re);
				cancellation[i] = entryIdx;
			}

			// Used sizes are added only after every chunk was found, so an entry that fails part
			// way leaves its earlier blocks unmarked.
			for (int i = 0; i < cancellation.length; i++)
			{
				BlockEntry remoteEntry = (BlockEntry) blockEntries.get(cancellation[i]);
				if (remoteEntry != null)
				{
					remoteEntry.addUsedSize(remoteEntry.size);
					blockEntries.set(cancellation[i], remoteEntry);
				}
			}
			return EntryState.EXISTS_IN_DEST;
		}

		boolean supportMigratedEntry = migration != null;
		boolean returnAvailable = true;

		// Entries that are not block-based and have no chunks are found only while migrating, by
		// one key made of the default or single block id and the physical path.
		if (chunks == null || chunks.size() == 0)
		{
			if (supportMigratedEntry && destTempFiles != null)
			{
				String keyStr = PathUtil.toKey(destIndex.getPhysicalPath(entry, 0));
				long startOffset = (bs.isSingle() ? bs.getBlockSetId(0) : bs.getDefaultBlockSetId());
				BlockKey startbk = new BlockKey(startOffset, keyStr);
				RemoteEntry re = (RemoteEntry) destTempFiles.get(startbk);
				if (re == null)
				{
					returnAvailable = false;
				}
				else
				{
					retEntries.add(re);
				}
			}
			else
			{
				reportLog.logDebug("Pre-1.4.0.0 migrated files are not supported. " + entry.toString());

				return EntryState.NOT_EXISTS_IN_DEST;
			}
		}

		return returnAvailable ? EntryState.EXISTS_IN_DEST : EntryState.NOT_EXISTS_IN_DEST;
	}

	/**
	 * This and the next four helpers differ only in their message; each logs through removeEntry,
	 * which deletes the entry unless migrating or dry run.
	 */
	private void removeMissingEntry(JobContext jc, BackupFileEntry entry, EntryCollector checkCollector, boolean migrate) throws CbfsException
	{
		final String sSource = entry.getPath();
		final String sType = entry.getType();
		final String sBackupSetId = entry.getJobName();
		final String sJobId = entry.getJobId();
		String sMessage = Messages.INSTANCE.getMessage("INT_CHECK_REMOVE_FILE_NOT_IN_DEST", jc.getLocale(), new Object[] { sSource, sType, sBackupSetId, sJobId });
		removeEntry(jc, entry, checkCollector, sMessage, migrate);
	}

	private void removeMultiReferencedEntry(JobContext jc, BackupFileEntry entry, EntryCollector checkCollector, boolean migrate) throws CbfsException
	{
		final String sSource = entry.getPath();
		final String sType = entry.getType();
		final String sBackupSetId = entry.getJobName();
		final String sJobId = entry.getJobId();
		String sMessage = Messages.INSTANCE.getMessage("INT_CHECK_REMOVE_MULTI_REFERENCED_FILE", jc.getLocale(), new Object[] { sSource, sType, sBackupSetId, sJobId });
		removeEntry(jc, entry, checkCollector, sMessage, migrate);
	}

	private void removeCorruptedEntry(JobContext jc, BackupFileEntry entry, EntryCollector checkCollector, boolean migrate) throws CbfsException
	{
		final String sSource = entry.getPath();
		final String sType = entry.getType();
		final String sBackupSetId = entry.getJobName();
		final String sJobId = entry.getJobId();
		String sMessage = Messages.INSTANCE.getMessage("INT_CHECK_REMOVE_CORRUPTED_FILE", jc.getLocale(), new Object[] { sSource, sType, sBackupSetId, sJobId });
		removeEntry(jc, entry, checkCollector, sMessage, migrate);
	}

	private void removeDanglingEntry(JobContext jc, BackupFileEntry entry, EntryCollector checkCollector, boolean migrate) throws CbfsException
	{
		final String sSource = entry.getPath();
		final String sType = entry.getType();
		final String sBackupSetId = entry.getJobName();
		final String sJobId = entry.getJobId();
		String sMessage = Messages.INSTANCE.getMessage("INT_CHECK_REMOVE_DANGLING_FILE", jc.getLocale(), new Object[] { sSource, sType, sBackupSetId, sJobId });
		removeEntry(jc, entry, checkCollector, sMessage, migrate);
	}

	private void removeInvalidSharedBlockEntry(JobContext jc, BackupFileEntry entry, EntryCollector checkCollector, boolean migrate) throws CbfsException
	{
		final String sSize = SizeUtil.format(33554432L);
		String sMessage = Messages.INSTANCE.getMessage("INT_CHECK_REMOVE_INVALID_SIZE_V6_MIGRATED_SHARED_BLOCK", jc.getLocale(), new Object[] { entry.getPath(), entry.getType(), entry.getJobName(), entry.getJobId(), sSize });
		removeEntry(jc, entry, checkCollector, sMessage, migrate);
	}

	private void removeEntryWithInitException(JobContext jc, BackupFileEntry entry, EntryCollector checkCollector, boolean migrate, Exception ex) throws CbfsException
	{
		final String sSource = entry.getPath();
		final String sType = entry.getType();
		final String sBackupSetId = entry.getJobName();
		final String sJobId = entry.getJobId();
		String sMessage = Messages.INSTANCE.getMessage("INT_CHECK_REMOVE_BACKUP_FILE_WITH_INIT_EXCEPTION", jc.getLocale(), new Object[] { sSource, sType, sBackupSetId, sJobId, ex.getMessage() });
		removeEntry(jc, entry, checkCollector, sMessage, migrate);
	}

	/**
	 * Always logs the message and the entry. Index deletion is skipped while migrating, so the old
	 * index keeps the entry, and in a dry run; otherwise the collector is passed on and the index
	 * is flushed at each 1024th write.
	 */
	private void removeEntry(JobContext jc, BackupFileEntry entry, EntryCollector checkCollector, String sMessage, boolean migrate) throws CbfsException
	{
		checkAborted();

		final String sType = entry.getType();
		final String sBackupSetId = entry.getJobName();
		final String sSource = entry.getPath();
		reportLog.logInfo(sMessage);
		reportLog.showStatus(sMessage);

		reportLog.logDebug(entry.toString());

		// entries being migrated are not removed from the index
		if (migrate)
		{
			return;
		}
		if (!dryRun)
		{
			index.deleteEntry(entry, checkCollector, true);
			if ((++writeCount & 0x3ff) == 0)
			{
				index.flush();
			}
		}
	}

	/**
	 * Sets the flag polled by checkAborted; the running check stops at its next poll with
	 * AbortException.
	 */
	public void abort()
	{
		aborted = true;
	}

	/**
	 * Check whether the specified file can be restored by reading it through decompression and decryption.
	 *
	 * @throws IOException If an I/O error occurs
	 */
	private boolean isRestorable(JobContext jc, BackupFileEntry entry, CRC32 crc32) throws IOException
	{
		boolean isRestorable = true;

		final String sMethod = "[IntegrityCheck.isRestorable] ";
		final String pn = entry.getPath();
		final String sMessage = Messages.INSTANCE.getMessage("INT_CHECK_CRC", jc.getLocale(), new Object[] { pn });

		reportLog.showStatus(sMessage);

		entry.getType();
		final long fileSize = entry.getOriginalSize();
		long count = 0;
		int prevProgress = -1;

		InputStream is = null;
		HashCalculator hc = null;
		InputStream is2 = null;
		try
		{
			is = backupSet.getIndex().openInputStream(entry.getJobName(), pn, entry.getType(), entry.getJobId());
			// The CRC is attached to the stream of stored bytes, which sits under the decoding
			// stream.
			hc = new HashCalculator(is);
			if (crc32 != null)
			{
				hc.setChecksum(crc32);
			}

			is2 = openDecodedStream(hc, entry.getCryptoKey(), backupSet.getBackupSet().getEncryptionKey());

			// Reads in 64 KiB steps and shows a percentage of the original size: 32768 of 65536
			// bytes shows 50%. 100% is shown once at the end if it was not reached.
			byte[] buf = new byte[65536];
			for (;;)
			{
				checkAborted();

				int c = is2.read(buf, 0, buf.length);
				if (c == -1)
				{
					break;
				}

				count += c;

				int progress = (int) (((count * 100) / fileSize));
				if (prevProgress != progress)
				{
					prevProgress = progress;
					reportLog.showStatus(sMessage + " (" + prevProgress + "%)");
				}
			}

			if (prevProgress != 100)
			{
				reportLog.showStatus(sMessage + " (100%)");
			}
		}
		catch (AbortException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// The reason joins the message and the cause's message as "message (cause)"; an empty
			// cause message is replaced by the simple class name of the outer exception.
			String sReason = e.getMessage();
			if (e.getCause() != null && e.getCause().getMessage() != null)
			{
				String sCause = e.getCause().getMessage();
				if ("".equals(sCause))
				{
					String name = e.getClass().getSimpleName();
					sCause = name;
				}
				sReason += " (" + sCause + ")";
			}

			boolean isGzipError = false;
			if (sReason != null)
			{
				for (Iterator ib = GZIP_ERROR_MESSAGES.iterator(); ib.hasNext();)
				{
					final String sError = (String) ib.next();
					if (sReason.contains(sError))
					{
						isGzipError = true;
						break;
					}
				}
			}

			// Only known corruption messages make the file unrestorable; any other error is logged
			// as a warning and the file is treated as restorable.
			if (!isGzipError)
			{
				reportLog.logWarn("Unexpected error occurred during validating \"" + entry.getPath() + "\". Reason = " + sReason);
				return isRestorable;
			}

			String sAdditionalMessage = Messages.INSTANCE.getMessage("CFS_DELETE_CORRUPTED_FILE", jc.getLocale(), new Object[] { entry.getJobName(), entry.getJobId(), entry.getPath(), entry.getType() });
			reportLog.logDebug(sAdditionalMessage + " Reason = " + sReason);
			isRestorable = false;
		}
		finally
		{
			// Closes the raw stream, the calculator and the decoding stream in that order,
			// skipping any that never opened.
			if (is != null)
			{
				is.close();
				is = null;
			}

			if (hc != null)
			{
				hc.close();
				hc = null;
			}

			if (is2 != null)
			{
				is2.close();
				is2 = null;
			}
		}

		return isRestorable;
	}

	/**
	 * Builds a CryptoInfo from the entry's crypto key, adds the set's encryption key as password
	 * when there is one, and wraps the stream with a 64 KiB buffer.
	 */
	private InputStream openDecodedStream(InputStream is, String sCryptoKey, String sEncryptionKey) throws IOException, InterruptedException
	{
		CryptoInfo ci = new CryptoInfo();
		ci.setCryptoKey(sCryptoKey);

		if (sEncryptionKey != null)
		{
			ci.setPassword(sEncryptionKey);
		}

		return ci.wrap(is, 65536);
	}

	/**
	 * Creates a writable disk table in destDir with fixed paging and commit settings.
	 */
	private DiskTable createTempTable(String name, File destDir, Class keyClass, Class valClass)
	{
		boolean readOnly = false;
		boolean allowFragment = true;
		String mode = "rw";
		int pageSize = 128, cachedPages = 16;
		short perPageIndexCount = 256;
		int pageUsageThreshold = 12;
		byte treeBlockSize = 7;
		int tablePageSize = 32;
		int maxWriteRetry = 1;

		final int COMMIT_INTERVAL = 5000;
		final int RETAIN_INTERVAL = 500;

		DiskTable table = null;

		table = new DiskTable(null, destDir, name, keyClass, valClass, readOnly, allowFragment,
				mode, pageSize, cachedPages, perPageIndexCount,
				pageUsageThreshold, treeBlockSize, tablePageSize, maxWriteRetry,
				COMMIT_INTERVAL, RETAIN_INTERVAL);

		return table;
	}

	private void checkFolderPath(final JobContext jc, final String filePath) throws AbortException, StorageException, CloudManagerException, SQLException
	{
		checkJob(jc, filePath, false);
	}

	// Lists the files of the job in every destination into a temporary table
	private DiskTable loadRemoteFiles(String jobId, File destTmpDir) throws AbortException, CloudManagerException, FormatException
	{
		// The table name adds the current time and the job path's hash, so each call gets its own
		// table.
		DiskTable destTempFiles = createTempTable("tmpRemoteFiles" + System.currentTimeMillis() + jobId.hashCode(), destTmpDir, BlockKey.class, RemoteEntry.class);
		try
		{
			int updateSize = 0;
			BlockSet bs = backupSet.getBlockSet();
			for (short i = 0;; i++)
			{
				CloudManager cm;
				try
				{
					cm = bs.getCloudManager(i);
				}
				catch (IndexOutOfBoundsException e)
				{
					// Running out of managers ends the listing: the last puts are committed and
					// the table returned.
					destTempFiles.commit();
					return destTempFiles;
				}

				long continueBlock = bs.getBlockSetId(i);
				EntryIterator iter = cm.listFiles(jobId);
				if (iter == null)
				{
					continue;
				}

				try
				{
					while (iter.hasNext())
					{
						checkAborted();

						FileAttribute attr = (FileAttribute) iter.next();
						String pn = attr.getName();
						boolean dir = attr.getType() == FileType.DIRECTORY;
						RemoteEntry re = new RemoteEntry(pn, attr.getSize(), dir, i);

						// Each file is keyed by its destination's block set id and name, which
						// resolveEntryState uses for lookups; puts are committed every 1024.
						destTempFiles.put(new BlockKey(continueBlock, pn), re);
						if ((++updateSize & 0x3ff) == 0)
						{
							destTempFiles.commit();
						}
					}
				}
				finally
				{
					iter.close();
				}
			}
		}
		catch (CloudManagerException ce)
		{
			// On any failure the table is closed before rethrowing; unexpected errors are wrapped
			// in RuntimeException.
			destTempFiles.close();
			throw ce;
		}
		catch (AbortException ae)
		{
			destTempFiles.close();
			throw ae;
		}
		catch (FormatException fe)
		{
			destTempFiles.close();
			throw fe;
		}
		catch (Throwable t)
		{
			destTempFiles.close();
			throw new RuntimeException(t);
		}
	}

	/**
	 * Entries of the "Current" job count in the data area, all others in retention.
	 */
	public void addFileStats(BackupFileEntry entry)
	{
		if ("Current".equals(entry.getJobName()))
		{
			summary.addDataFileCount(1L);
			summary.addDataCompressedSize(entry.getFileSize());
			summary.addDataUncompressedSize(entry.getOriginalSize());
		}
		else
		{
			summary.addRetentionFileCount(1L);
			summary.addRetentionCompressedSize(entry.getFileSize());
			summary.addRetentionUncompressedSize(entry.getOriginalSize());
		}
	}

	public void addDownloadedSize(long size)
	{
		summary.addDownloadedSize(size);
	}

	public void addDeletedSize(long p)
	{
		summary.addDeletedSize(p);
	}

	/**
	 * Throws AbortException once abort() has been called; loops call it between items so that a
	 * stop happens at a clean point.
	 */
	public void checkAborted() throws AbortException
	{
		if (aborted)
		{
			throw new AbortException("");
		}
	}

	/**
	 * Only while migrating: records the used byte range of a block, e.g. index 5, offset 4096 and
	 * length 8192 give range 4096 to 12288.
	 */
	private void recordMigratedBlock(int entryIdx, BlockEntry localEntry, int offset, int length, Locale locale, MigrationIndex migration)
	{
		if (migration == null)
		{
			return;
		}

		BlockRange candidate = new BlockRange(entryIdx, offset, offset + length);

		blockRanges.add(candidate);
	}

	/**
	 * Lists all the V6 backup files of every destination.
	 *
	 * @throws AbortException If the check has been aborted
	 */
	private void listAllV6BackupFiles(final JobContext jc, final String backupSetPath) throws AbortException
	{
		final String sMethod = "[IntegrityCheck.listAllV6BackupFiles] ";

		BlockSet bs = backupSet.getBlockSet();

		// Walks destinations until the block set throws IndexOutOfBoundsException; local storage
		// is listed as one tree, BackupConfig managers folder by folder, and other managers are
		// skipped.
		for (short i = 0;; i++)
		{
			checkAborted();

			CloudManager cm;
			try
			{
				cm = bs.getCloudManager(i);
			}
			catch (IndexOutOfBoundsException e)
			{
				break;
			}

			if (cm instanceof LocalStorage)
			{
				String sPreviousParent = "";
				short shDestIdx = i;
				EntryIterator itr = ((LocalStorage) cm).listTree(backupSetPath, false, false, false,
						false, "", new ListOptions(false, true));
				if (itr != null)
				{
					try
					{
						while (itr.hasNext())
						{
							checkAborted();
							FileAttribute fsi = (FileAttribute) itr.next();

							// Without a parent path in the attribute, the file is treated as lying
							// directly in the backup set path.
							String sParent = (fsi instanceof AbstractFileAttributeWithParentPath) ? ((AbstractFileAttributeWithParentPath) fsi).getParentPath() : backupSetPath;
							String sName = fsi.getName();
							FileType fsoType = fsi.getType();
							long lastModify = fsi.getLastModified();
							long lFileSize = fsi.getSize();
							int crc = fsi.getCrc();
							boolean gzip = fsi.isGzip();
							boolean encrypt = fsi.isEncrypted();

							if (fsoType != FileType.FILE)
							{
								continue;
							}

							try
							{
								if (!sPreviousParent.equals(sParent))
								{
									sPreviousParent = sParent;

									String sMessage = Messages.INSTANCE.getMessage("BS_LOCAL_BROWSING_DIR", jc.getLocale(), new Object[] { sParent });
									reportLog.showStatus(sMessage);
								}

								// A failure on one file is logged and shown, and the listing goes
								// on.
								addV6BackupFile(sParent, sName, lFileSize, shDestIdx);
							}
							catch (Throwable t)
							{
								String sFail = sMethod + "Failed to process file. sPathPrefix={0}, sName={1}, fsoType={2}, lastModified={3}, lFileSize={4}, crc={5}, gzip={6}, encrypt={7}, error=[{8}]{9}";
								String sMessage = MessageFormat.format(sFail,
										sParent, sName, fsoType, lastModify, lFileSize, crc, gzip, encrypt, t.getClass().getSimpleName(),
										t.getMessage());
								reportLog.logError(sMessage);
								reportLog.showStatus(sMessage);
							}
						}
					}
					finally
					{
						itr.close();
					}
				}
			}
			else if (cm instanceof BackupConfig)
			{
				listV6Folder(jc, backupSetPath, cm, i);
			}
		}

		// Sorting here lets resolveEntryState search physicalEntries by physicalSeqOrder.
		if (physicalEntries != null)
		{
			physicalEntries.sort(physicalSeqOrder);
		}
	}

	/**
	 * Lists a folder, recursing into each subdirectory, and adds each file through addV6BackupFile
	 * with the destination index.
	 */
	private void listV6Folder(JobContext jc, String backupSetPath, CloudManager cm, short backendSeq) throws AbortException
	{
		checkAborted();

		EntryIterator itr;
		if (cm instanceof DirectoryLister)
		{
			itr = ((DirectoryLister) cm).list(backupSetPath, false, false, false, "", new ListOptions(false, true));
		}
		else
		{
			itr = cm.listFiles(backupSetPath);
		}

		if (itr != null)
		{
			try
			{
				while (itr.hasNext())
				{
					checkAborted();

					FileAttribute atributes = (FileAttribute) itr.next();
					if (atributes.getType() == FileType.DIRECTORY)
					{
						String sFolderPath = backupSetPath + "/" + atributes.getName();

						String sMessage = Messages.INSTANCE.getMessage("BS_LOCAL_BROWSING_DIR", jc.getLocale(), new Object[] { sFolderPath });
						reportLog.showStatus(sMessage);

						listV6Folder(jc, sFolderPath, cm, backendSeq);
						continue;
					}
					addV6BackupFile(backupSetPath, atributes.getName(), atributes.getSize(), backendSeq);
				}
			}
			finally
			{
				itr.close();
			}
		}
	}

	/**
	 * Turns one V6 file into a PhysicalFileEntry: .att files and parents outside
	 * V6_BACKUP_PATH_PATTERN are ignored, and the job, destination id, timestamp, extra name part
	 * and type come from the path.
	 */
	private void addV6BackupFile(String sParent, String sName, long lFileSize, short shDestIdx)
	{
		final String sMethod = "[IntegrityCheck.addV6BackupFiles] ";

		if (sName.endsWith(".att"))
		{
			return;
		}

		if (!ObjectConstants.V6_BACKUP_PATH_PATTERN.matcher(sParent).matches())
		{
			return;
		}

		// Part 3 of the parent is the job id; parts 4 to 7 hold the destination id unless part 4
		// is "root", which gives -1.
		String[] sParts = StringUtil.split(sParent, "/");
		String jobId = sParts[3];

		int iDestId = -1;
		try
		{
			if (!"root".equals(sParts[4]))
			{
				// Four "0xHH" parts form one int, most significant first: "0x12", "0x34", "0x56",
				// "0x78" give 0x12345678. A bad hex digit is logged and skips the file; a part not
				// of that form throws IllegalArgumentException, which this catch does not handle.
				iDestId = (parseHexPart(sParts[4]) << 24) | (parseHexPart(sParts[5]) << 16) | (parseHexPart(sParts[6]) << 8) | parseHexPart(sParts[7]);
			}
		}
		catch (NumberFormatException e)
		{
			String sFail = sMethod + "Failed to add backup file. sParent={0}, sName={1}, lFileSize={2}, shDestIdx={3}, error=[NumberFormatException]{4}";
			String sMessage = MessageFormat.format(sFail,
					sParent, sName, lFileSize, shDestIdx, e.getMessage());

			reportLog.logError(sMessage);
			reportLog.showStatus(sMessage);
			return;
		}

		int pos = 0;
		int timestamp = 0;
		String miscInfo = "";
		// The name's digits before the first dot are the timestamp, and the text between the first
		// and second dots is the extra part: "1234.abc.del" gives 1234 and "abc".
		if ((pos = sName.indexOf(".")) != -1)
		{
			timestamp = (int) Long.parseLong(sName.substring(0, pos));
			pos = sName.indexOf(".", pos + 1);
			if (pos != -1)
			{
				miscInfo = sName.substring(sName.indexOf(".") + 1, pos);
			}
		}
		else
		{
			timestamp = (int) Long.parseLong(sName);
		}

		// The extension picks the type code; any other extension gives 2.
		byte ft = -1;
		if (sName.endsWith(".del"))
		{
			ft = 4;
		}
		else if (sName.endsWith(".chk"))
		{
			ft = 1;
		}
		else if (sName.endsWith(".lch"))
		{
			ft = 6;
		}
		else if (sName.endsWith(".lda"))
		{
			ft = 7;
		}
		else if (sName.endsWith(".tmp"))
		{
			ft = 8;
		}
		else
		{
			ft = 2;
		}

		PhysicalFileEntry entry = new PhysicalFileEntry(jobId, miscInfo, iDestId, timestamp, ft, lFileSize, shDestIdx);
		if (physicalEntries != null)
		{
			physicalEntries.add(entry);
		}
	}

	/**
	 * Accepts only "0x" followed by two characters, e.g. "0x1f" gives 31; anything else throws
	 * IllegalArgumentException.
	 */
	private int parseHexPart(String sPart)
	{
		if (sPart.startsWith("0x") && sPart.length() == 4)
		{
			return Integer.parseInt(sPart.substring(2), 0x10);
		}

		throw new IllegalArgumentException();
	}

	/**
	 * Deletes unless in report-only mode or dry run, returning what deleteFileUnless returns.
	 */
	private boolean deleteFile(CloudManager cm, String pn)
	{
		return deleteFileUnless(cm, pn, false);
	}

	// Returns true without deleting when only reporting or when skipped
	private boolean deleteFileUnless(CloudManager cm, String pn, boolean shouldSkip)
	{
		// Returns true without deleting in report-only mode or when told to skip; a dry run
		// returns false; otherwise the manager's delete result is returned.
		if (!options.isReportOnly() && !shouldSkip)
		{
			if (!dryRun)
			{
				return cm.delete(pn);
			}
			return false;
		}

		return true;
	}

	/**
	 * In report-only mode the size is 0, so nothing is added as deleted.
	 */
	private long getRemoteSize(CloudManager cm, String pn) throws CloudManagerException
	{
		if (options.isReportOnly())
		{
			return 0l;
		}
		return cm.getSize(pn);
	}

	/**
	 * Reuses the table while the key is unchanged; a new key drops the old table and creates one
	 * in the scratch database, so indexDb must be open.
	 */
	private TempTable getTmpTable(long key) throws SQLException
	{
		if (key == tmpTableKey)
		{
			return tmpTable;
		}

		if (tmpTable != null)
		{
			tmpTable.drop();
		}

		tmpTable = indexDb.createTempTable(CacheKey.class, 0);
		tmpTableKey = key;

		return tmpTable;
	}

	/**
	 * With no sub-indexes the main index lists the job's files; otherwise one iterator chains the
	 * listings of every sub-index, closed through the given database.
	 */
	private static EntryIterator listBackupFiles(String jobId, CloudRemoteBDB rdb, BackupIndex index, Database db) throws StorageException
	{
		Map dis = rdb.getSubIndexes();
		if (dis.isEmpty())
		{
			return index.listJobFiles(jobId);
		}

		ClosingRecordIterator itr = new ClosingRecordIterator(db);
		for (Iterator ib = ((Set<Map.Entry>) dis.entrySet()).iterator(); ib.hasNext();)
		{
			Map.Entry entry = (Map.Entry) ib.next();
			CloudRemoteBDB destRdb = (CloudRemoteBDB) entry.getValue();
			itr.add(destRdb.getIndex().listJobFiles(jobId));
		}
		return itr;
	}
}
