package com.ixdaria.backup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The store under a backup-set index: the index of versioned entries (kept in sets: "Current" and
 * one a job, each entry a version of a path with its file type and the job it was backed up in,
 * existAfter), and the storage its data goes to (a destination's CloudManager, the BlockSet). A
 * version's data lies at {@code <set folder>/<job>/<path>} on the destination, a delta's with
 * ".delta", a checksum file's with ".chk", a delta configuration's with ".cfg"; files small enough
 * may share a block file ({@code <set folder>/<job>/blocks/<id>.blk}). The index file is kept in
 * the local index folder and copied to the destination ({@code <set folder>/<rdx>/index.db}) when
 * the index is closed; an index folder without it takes the destination's copy.
 */
public abstract class CloudStorageBase
{
	/**
	 * Set names newest job first, with "Current" ahead of every job.
	 */
	public static final Comparator VERSION_ORDER = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			// "Current" goes first in both orders. Job names are yyyy-MM-dd-HH-mm-ss, so text
			// order is time order, and -1 turns it newest first.
			return current((String)a, (String)b, -1);
		}
	};

	/**
	 * Set names "Current" first, then oldest job first.
	 */
	public static final Comparator NAME_ORDER = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			return current((String)a, (String)b, 1);
		}
	};

	/**
	 * Set names in text order: oldest job first, "Current" (a letter sorts after a digit) last.
	 */
	public static final Comparator NAME_ORDER2 = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			return ((String)a).compareTo((String)b);
		}
	};

	/**
	 * Versions oldest job first.
	 */
	public static final Comparator BACKUP_ORDER = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			// existAfter is a job name, so text order is time order.
			return ((BackupFileEntry)a).getExistAfter().compareTo(((BackupFileEntry)b).getExistAfter());
		}
	};

	/**
	 * jobOrder only flips the order of jobs; two "Current" names are equal.
	 */
	private static int current(String a, String b, int jobOrder)
	{
		boolean ca = "Current".equals(a);
		boolean cb = "Current".equals(b);
		if (ca || cb)
		{
			return ca == cb ? 0 : (ca ? -1 : 1);
		}
		return jobOrder * a.compareTo(b);
	}

	protected final String userName;

	protected final String backupSetName;

	protected final boolean bEnableBlock;

	protected final File indexDir;

	protected final String remoteIndexDir;

	protected final VmDiskRule vmDiskRule;

	protected final BlockSet blockSet;

	protected final BackupLogger eventLog;

	protected final int timezoneAdjustment;

	protected final BackupSetInfo backupSetInfo;

	protected IndexDatabase indexDb;

	protected volatile boolean aborted;

	/**
	 * Shared blocks with room left, waiting for the next small file.
	 */
	protected final List<SharedBlockOutputStream> pendingStreams = new ArrayList<SharedBlockOutputStream>();

	/**
	 * Shared blocks opened and not yet released.
	 */
	protected int openCount;

	/**
	 * The destinations by id, and the id of the one written to.
	 */
	protected final Map<String, CloudManager> cloudRegistry = new HashMap<String, CloudManager>();

	protected String cloudId;

	/**
	 * Data of removed versions, deleted from storage when the index is flushed.
	 */
	private final List<BackupFileEntry> deletes = new ArrayList<BackupFileEntry>();

	public CloudStorageBase(String userName, String backupSetName, String backupSetId, boolean bEnableBlock, File idx, String rdx, VmDiskRule vmDiskRule, BlockSet set, BackupLogger logger, int nTimezoneAdjustment, boolean bCleanInvalid, boolean bBlockSeek, boolean bCreate, BackupSetInfo bsi) throws CbfsException, IndexInitException, IndexAccessException, IndexFormatException
	{
		this.userName = userName;
		this.backupSetName = backupSetName;
		this.bEnableBlock = bEnableBlock;
		this.indexDir = idx;
		this.remoteIndexDir = rdx;
		this.vmDiskRule = vmDiskRule;
		this.blockSet = set;
		// A null logger gets a fresh BackupLogger, so eventLog is never null.
		this.eventLog = logger == null ? new BackupLogger() : logger;
		this.timezoneAdjustment = nTimezoneAdjustment;
		this.backupSetInfo = bsi;
		this.cloudId = set.getCloudId();
		// Registered before the index is looked for, since downloadIndex reaches the destination
		// through getCloud.
		cloudRegistry.put(cloudId, set.getCloud());

		// The folder is made only with bCreate; otherwise a missing folder fails.
		if (!idx.isDirectory() && !(bCreate && idx.mkdirs()))
		{
			throw new IndexInitException("No index folder \"" + idx + "\" for backup set " + backupSetName);
		}
		File db = new File(idx, "index.db");
		// A local index.db always wins; the destination's copy is read only when there is none.
		if (!db.exists())
		{
			downloadIndex(db, bCreate);
		}
		try
		{
			indexDb = new SubIndexDatabase(db);
			if (bCleanInvalid)
			{
				// preFilter flushes the index, so an interrupted job's incomplete versions are
				// gone before any use.
				preFilter();
			}
		}
		catch (StorageException e)
		{
			throw new IndexAccessException("Cannot open the index of backup set " + backupSetName, e);
		}
	}

	/**
	 * Takes the destination's copy of the index; without one, only a new index may be made.
	 */
	private void downloadIndex(File db, boolean bCreate) throws IndexInitException, IndexFormatException
	{
		String remote = remoteIndexPath();
		boolean held;
		try
		{
			// A failure to reach the destination is a format error, not an init error, so callers
			// can tell it from a set with no index.
			held = getCloud().exists(remote);
		}
		catch (IOException e)
		{
			throw new IndexFormatException("Cannot reach the index of backup set " + backupSetName + " on the destination: " + (e.getMessage() == null ? e.toString() : e.getMessage()), e);
		}
		if (!held)
		{
			if (!bCreate)
			{
				throw new IndexInitException("Backup set " + backupSetName + " has no index");
			}
			// A new set: no index file is written here.
			return;
		}
		// The copy lands in a .download file first and is moved into place only once whole, so a
		// broken download never stands as index.db.
		File tmp = new File(db.getPath() + ".download");
		try
		{
			try (InputStream in = getCloud().openStream(remote))
			{
				Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			Files.move(tmp.toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			tmp.delete();
			throw new IndexFormatException("Cannot read the index of backup set " + backupSetName + " from the destination", e);
		}
		if (vmDiskRule != null)
		{
			vmDiskRule.logMessage("Index of backup set " + backupSetName + " read from " + remote);
		}
	}

	private String remoteIndexPath()
	{
		// An empty remote folder means "index": pathOf("index/index.db").
		return blockSet.pathOf((remoteIndexDir == null || remoteIndexDir.length() == 0 ? "index" : remoteIndexDir) + "/index.db");
	}

	/**
	 * Makes targetBf a link to sourceBf's data.
	 */
	public abstract BackupFileEntry createLink(BackupFileEntry targetBf, BackupFileEntry sourceBf) throws LinkNotFoundException, MigrationException, AbortException, LinkException, StorageException;

	/**
	 * Records that a version left the index.
	 */
	public abstract void deleteEntry(BackupFileEntry bf) throws java.sql.SQLException;

	/**
	 * Releases every shared block waiting for more files.
	 */
	public abstract void flushPendingBlocks(EntryCollector cfiInfo) throws CbfsException, StreamAbortException;

	public abstract EntryList listFilesForPath(String sInJob, String sPath, String sFileType, boolean includeDeleted);

	public abstract Iterator iterateVersions(String sInJob, String sPath, MigratedOnlyFilter hardLinkFilter);

	public abstract Iterator iterateFiles(String sInJob, MigratedOnlyFilter hardLinkFilter, String sNewExistAfter, String sRelativePath);

	public abstract Page listFiles(String sInJob, MigratedOnlyFilter hardLinkFilter, long offset, long limit, String sNewExistAfter, boolean isFolderCheck, String sBrowserExistAfter, String sTopExistAfter, boolean preload);

	public String getUserName()
	{
		return userName;
	}

	public String getBackupSetName()
	{
		return backupSetName;
	}

	/**
	 * The backup set's type (its BackupSetInfo's).
	 */
	public String getType()
	{
		return backupSetInfo == null ? null : backupSetInfo.getType();
	}

	public File getIndexDir()
	{
		return indexDir;
	}

	public CloudManager getCloud()
	{
		return cloudRegistry.get(cloudId);
	}

	/**
	 * Now as a job name (yyyy-MM-dd-HH-mm-ss), moved by the set's time zone adjustment (minutes).
	 */
	public String getTimestamp()
	{
		// Minutes times 60000L is a long product, so large adjustments do not overflow int.
		// Example: 60 moves the name one hour ahead. The format uses the JVM's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(System.currentTimeMillis() + timezoneAdjustment * 60000L));
	}

	public boolean isKeepExisting()
	{
		return backupSetInfo != null && backupSetInfo.isKeepExisting();
	}

	public boolean isDatabaseMode()
	{
		return indexDb instanceof SubIndexDatabase;
	}

	/**
	 * Stops the index's work: writes and listings after this do nothing.
	 */
	public void abort()
	{
		// insertEntry, putEntry, removeEntry and updateEntry then throw AbortException; saveEntry
		// and the reads do not check the flag.
		aborted = true;
	}

	public boolean isCancelled()
	{
		return aborted;
	}

	// ---- reading the index

	private List<BackupFileEntry> read(String inJob, String path)
	{
		try
		{
			return indexDb.find(inJob, path);
		}
		catch (StorageException e)
		{
			// Read failures leave unchecked, so the cursor and lookup methods declare no
			// exception.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * The versions of a path in a set, oldest job first.
	 */
	public EntryCursor findVersions(String sInJob, String sPath)
	{
		return new IndexDatabase.ListCursor(read(sInJob, sPath));
	}

	/**
	 * The entries at a path (children: those whose parent is the path) in a set, directories and
	 * files as asked, through the filter when there is one.
	 */
	public EntryCursor findFiles(String sInJob, String sPath, MigratedOnlyFilter filter, boolean children, boolean dirs, boolean files, boolean bAppend)
	{
		List<BackupFileEntry> list = new ArrayList<BackupFileEntry>();
		try
		{
			for (BackupFileEntry bf : children ? indexDb.children(sInJob, sPath) : indexDb.find(sInJob, sPath))
			{
				if ((bf.isDirectory() ? dirs : files) && (filter == null || filter.accept(bf)))
				{
					list.add(bf);
				}
			}
		}
		catch (StorageException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
		return new IndexDatabase.ListCursor(list);
	}

	/**
	 * The entries of a folder in a set.
	 */
	public EntryCursor listFolder(String sInJob, String sPath, MigratedOnlyFilter filter)
	{
		return findFiles(sInJob, sPath, filter, true, true, true, true);
	}

	public EntryCursor listChildren(String sInJob, String sPath)
	{
		return findFiles(sInJob, sPath, null, true, true, true, true);
	}

	/**
	 * The versions at a path in a set, or (when it has none) at the paths below it.
	 */
	public EntryCursor findEntries(String sInJob, String sPath)
	{
		try
		{
			return new IndexDatabase.ListCursor(indexDb.tree(sInJob, sPath));
		}
		catch (StorageException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * The newest version of the type at a path; FILE takes the newest version of any type, a
	 * file's ahead of a directory's.
	 */
	public BackupFileEntry findFileByType(String sInJob, String sPath, EntryType type)
	{
		BackupFileEntry found = null;
		for (BackupFileEntry bf : read(sInJob, sPath))
		{
			// The list is oldest job first, so the last match is the newest. For FILE a later
			// entry replaces the match unless it is a directory and the match is not. Example:
			// [file of J1, dir of J2] keeps the file.
			if (type == EntryType.FILE ? (found == null || !bf.isDirectory() || found.isDirectory()) : type.getCode().equals(bf.getFileType()))
			{
				found = bf;
			}
		}
		return found;
	}

	/**
	 * The newest version at a path of the type (UNKNOWN: any) and, unless sExistAfter is empty,
	 * of that job; with activeOnly only versions that still exist. With bLookBackFull, an
	 * incremental that is not found gives the newest full version.
	 */
	public BackupFileEntry findExistingFile(String sInJob, String sPath, EntryType type, String sExistAfter, boolean bAppend, boolean bLookBackFull, boolean activeOnly)
	{
		BackupFileEntry found = null;
		BackupFileEntry full = null;
		for (BackupFileEntry bf : read(sInJob, sPath))
		{
			if (activeOnly && !bf.isActive())
			{
				continue;
			}
			// full is the newest full version of any type, not only of the type asked for.
			if (bf.isFull())
			{
				full = bf;
			}
			if ((type == EntryType.UNKNOWN || type.getCode().equals(bf.getFileType())) && (sExistAfter == null || sExistAfter.length() == 0 || sExistAfter.equals(bf.getExistAfter())))
			{
				found = bf;
			}
		}
		// The full version stands in only for INCREMENTAL.
		return found == null && bLookBackFull && type == EntryType.INCREMENTAL ? full : found;
	}

	public BackupFileEntry findEntry(String sInJob, String sPath, EntryType type, String sExistAfter, boolean bAppend, boolean bLookBackFull, boolean activeOnly)
	{
		return findExistingFile(sInJob, sPath, type, sExistAfter, bAppend, bLookBackFull, activeOnly);
	}

	/**
	 * The first entry below a folder in a set, or null.
	 */
	public BackupFileEntry findAnyChild(String sInJob, String sPath, EntryCollector cfiInfo, boolean bDirsToo, boolean bAppend)
	{
		try
		{
			for (BackupFileEntry bf : indexDb.tree(sInJob, sPath))
			{
				if (!bf.getPath().equals(sPath) && (bDirsToo || !bf.isDirectory()))
				{
					return bf;
				}
			}
			return null;
		}
		catch (StorageException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * The first entry of the list of the type (FILE: any that is no directory).
	 */
	public BackupFileEntry findInList(Iterator it, EntryType type)
	{
		while (it.hasNext())
		{
			BackupFileEntry bf = (BackupFileEntry)it.next();
			if (type == EntryType.FILE ? !bf.isDirectory() : type.getCode().equals(bf.getFileType()))
			{
				return bf;
			}
		}
		return null;
	}

	/**
	 * The names of the sets of the index, "Current" among them.
	 */
	public ArrayList getIndexMap2()
	{
		try
		{
			ArrayList list = new ArrayList(indexDb.sets());
			if (!list.contains("Current"))
			{
				// "Current" is added last when the index has no such set.
				list.add("Current");
			}
			return list;
		}
		catch (StorageException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * The names along a path ("/a/b" gives "a", "b").
	 */
	public ArrayList splitPath(String path)
	{
		ArrayList list = new ArrayList();
		// Both separators split, and empty pieces are dropped: "/a//b\\c" gives a, b, c.
		for (String s : path.split("[/\\\\]"))
		{
			if (s.length() > 0)
			{
				list.add(s);
			}
		}
		return list;
	}

	/**
	 * The entry a link names; one that is not in the index fails.
	 */
	public BackupFileEntry resolveLink(LinkRef ref) throws LinkTargetException
	{
		for (BackupFileEntry bf : read(ref.getInJob(), ref.getPath()))
		{
			// Matched by job and type, not by file id.
			if (ref.getExistAfter().equals(bf.getExistAfter()) && ref.getType().equals(bf.getFileType()))
			{
				return bf;
			}
		}
		throw new LinkTargetException("Link target not found: Job=" + ref.getInJob() + " Path=" + ref.getPath() + " Type=" + ref.getType() + " ExistAfter=" + ref.getExistAfter());
	}

	public BackupFileEntry findLinkTarget(String link) throws LinkNotFoundException
	{
		try
		{
			return resolveLink(LinkRef.parse(link));
		}
		catch (CbfsException e)
		{
			throw new LinkNotFoundException("Link target of '" + link + "' not found", e);
		}
	}

	// ---- writing the index

	public void insertEntry(String inJob, BackupFileEntry bf) throws MigrationException, AbortException, StorageException
	{
		checkAborted();
		bf.setInJob(inJob);
		// -1 leaves the id to the index; takeBlockStream reads the id an insert gives.
		bf.setFileId(-1);
		indexDb.insert(bf);
	}

	/**
	 * Adds an entry to a set; a version already there (same path, type and job) is replaced with
	 * overwrite and refused without.
	 */
	public void putEntry(String setName, BackupFileEntry entry, boolean overwrite) throws MigrationException, AbortException, StorageException
	{
		checkAborted();
		for (BackupFileEntry bf : read(setName, entry.getPath()))
		{
			// The entry itself (same file id) is skipped, so putting a stored entry again neither
			// refuses nor deletes it.
			if (sameVersion(bf, entry) && bf.getFileId() != entry.getFileId())
			{
				if (!overwrite)
				{
					throw new StorageException("Backup set " + backupSetName + " holds " + bf.describe(null) + " already");
				}
				indexDb.delete(bf);
			}
		}
		entry.setInJob(setName);
		indexDb.update(entry);
	}

	/**
	 * Settles a written entry in its set: the entry is saved, and the other records of its
	 * version (earlier tries of its backup) are taken out, with overwrite also the incomplete
	 * versions of its path and type.
	 */
	public void removeEntry(String setName, BackupFileEntry entry, boolean overwrite) throws MigrationException, AbortException, StorageException
	{
		checkAborted();
		// Saved before the others are removed, so the version always has a record.
		indexDb.update(entry);
		for (BackupFileEntry bf : read(setName, entry.getPath()))
		{
			if (bf.getFileId() != entry.getFileId() && String.valueOf(bf.getFileType()).equals(entry.getFileType()) && (sameVersion(bf, entry) || (overwrite && !bf.isComplete())))
			{
				indexDb.delete(bf);
				// Data at the entry's own path is kept, since the new try wrote over it.
				// Objects.equals covers null paths.
				if (!java.util.Objects.equals(bf.getDataPath(), entry.getDataPath()))
				{
					scheduleDelete(bf);
				}
			}
		}
	}

	/**
	 * Writes an entry's changes; fast leaves them uncommitted.
	 */
	public void updateEntry(BackupFileEntry bf, boolean fast) throws MigrationException, AbortException, StorageException
	{
		checkAborted();
		indexDb.update(bf);
		if (!fast)
		{
			// With fast, the changes wait for the next flush.
			indexDb.flush();
		}
	}

	public void saveEntry(BackupFileEntry bf) throws StorageException
	{
		indexDb.update(bf);
	}

	private static boolean sameVersion(BackupFileEntry a, BackupFileEntry b)
	{
		// Same path is implied, since callers compare versions read for one path.
		return String.valueOf(a.getFileType()).equals(b.getFileType()) && a.getExistAfter().equals(b.getExistAfter());
	}

	private void checkAborted() throws AbortException
	{
		if (aborted)
		{
			throw new AbortException("Backup set " + backupSetName + ": the index was aborted");
		}
	}

	/**
	 * Makes a version of a path in a set from a template entry (its header and flags), of the type
	 * and job given (the template's job when sExistAfter is empty), with its data in job sOutJob;
	 * the directories above it are made when missing.
	 */
	public BackupFileEntry createEntry(String sInJob, String sPath, EntryType type, String sExistAfter, String sOutJob, BackupFileEntry template, boolean bAppend) throws CbfsException
	{
		// Parents are made first, in the job of the version.
		String existAfter = sExistAfter == null || sExistAfter.length() == 0 ? template.getExistAfter() : sExistAfter;
		createParents(sInJob, BackupFileEntry.parentOf(sPath), existAfter, sInJob);
		BackupFileEntry bf = new BackupFileEntry(template);
		bf.setInJob(sInJob);
		bf.setPath(sPath);
		bf.setFileType(type.getCode());
		bf.setExistAfter(existAfter);
		// The new version has not stopped existing yet.
		bf.setExistBefore("");
		bf.setFileId(-1);
		if (bf.getServerPath() == null)
		{
			bf.setServerPath(sPath);
		}
		// Directories and links get no data path. The data job is sOutJob, or the version's job
		// when that is empty. Example: job J, "C:\a\b.txt", DELTA gives
		// pathOf("J/C/a/b.txt.delta").
		if (bf.getDataPath() == null && !type.isDirType() && !type.isLinkType())
		{
			bf.setDataPath(dataPath(sOutJob == null || sOutJob.length() == 0 ? existAfter : sOutJob, sPath, type));
		}
		if (type == EntryType.DELTA && bf.getChecksum() == 0)
		{
			// the checksum a delta must have is its version's (the incremental entry of the job)
			BackupFileEntry version = findExistingFile(sInJob, sPath, EntryType.INCREMENTAL, existAfter, bAppend, false, false);
			// Without that incremental the checksum stays 0.
			if (version != null)
			{
				bf.setChecksum(version.getChecksum());
			}
		}
		insertEntry(sInJob, bf);
		return bf;
	}

	/**
	 * Adds a version whose parent directory must be in the set already.
	 */
	public BackupFileEntry addEntry(String sInJob, String sPath, EntryType type, String sExistAfter, String sNewExistAfter, BackupFileEntry template) throws CbfsException
	{
		String parent = BackupFileEntry.parentOf(sPath);
		// A top-level path (null parent) needs no parent.
		if (parent != null && findFileByType(sInJob, parent, EntryType.DIR) == null)
		{
			throw new ParentNotFoundException("No directory \"" + parent + "\" in " + sInJob + " for " + sPath);
		}
		return createEntry(sInJob, sPath, type, sExistAfter == null || sExistAfter.length() == 0 ? sNewExistAfter : sExistAfter, null, template, true);
	}

	/**
	 * Makes the directory entries from the root down to the path that the set lacks, each a copy
	 * of that directory's newest entry in sFromInJob when it has one; one caller at a time, so that
	 * the tasks of a job make each directory once.
	 */
	public synchronized void createParents(String sInJob, String sPath, String sExistAfter, String sFromInJob) throws CbfsException
	{
		// Recursion goes root first, and the lock is reentrant, so the nested calls hold it. Depth
		// equals the path's depth.
		if (sPath == null || findFileByType(sInJob, sPath, EntryType.DIR) != null)
		{
			return;
		}
		createParents(sInJob, BackupFileEntry.parentOf(sPath), sExistAfter, sFromInJob);
		BackupFileEntry from = sFromInJob == null ? null : findFileByType(sFromInJob, sPath, EntryType.DIR);
		BackupFileEntry dir = from != null ? new BackupFileEntry(from) : new BackupFileEntry(sInJob, sPath, EntryType.DIR.getCode(), sExistAfter);
		dir.setPath(sPath);
		dir.setFileType(EntryType.DIR.getCode());
		dir.setComplete(true);
		// A copied directory keeps its own job unless it has none.
		if (from == null || dir.getExistAfter().length() == 0)
		{
			dir.setExistAfter(sExistAfter);
		}
		insertEntry(sInJob, dir);
	}

	/**
	 * Makes a directory and the ones above it in a set.
	 */
	public void makeDirs(String sInJob, String sPath, String sExistAfter, String sFromInJob, boolean bAppend) throws CbfsException
	{
		createParents(sInJob, sPath, sExistAfter, sFromInJob);
	}

	/**
	 * Moves a version to another set and path, keeping its job; the links to and from it follow.
	 */
	public BackupFileEntry moveEntry(BackupFileEntry bf, String sToInJob, String sToPath, String sNewExistAfter, EntryCollector cfiInfo) throws CbfsException
	{
		// The old job and path are captured before the entry changes; the target's reverse links
		// still name them.
		String oldJob = bf.getInJob();
		String oldPath = bf.getPath();
		createParents(sToInJob, BackupFileEntry.parentOf(sToPath), sNewExistAfter, oldJob);
		// Links pointing at this version are read before it moves; each is then pointed at the new
		// place.
		ArrayList reverse = ReverseLinkList.parse(bf.getReverseLinks());
		bf.setInJob(sToInJob);
		bf.setPath(sToPath);
		indexDb.update(bf);
		LinkRef moved = new LinkRef(sToInJob, bf.getExistAfter(), sToPath, bf.getFileType(), false);
		for (Iterator it = reverse.iterator(); it.hasNext();)
		{
			try
			{
				BackupFileEntry source = resolveLink((LinkRef)it.next());
				source.setLink(moved);
				indexDb.update(source);
			}
			catch (LinkTargetException e)
			{
				// the linking version is gone
			}
		}
		if (bf.isLink())
		{
			// A missing target throws LinkNotFoundException after the version itself has moved.
			BackupFileEntry target = findLinkTarget(bf.getLink());
			ArrayList refs = ReverseLinkList.parse(target.getReverseLinks());
			for (Iterator it = refs.iterator(); it.hasNext();)
			{
				LinkRef r = (LinkRef)it.next();
				if (r.getInJob().equals(oldJob) && r.getPath().equals(oldPath) && r.getExistAfter().equals(bf.getExistAfter()))
				{
					it.remove();
				}
			}
			refs.add(new LinkRef(sToInJob, bf.getExistAfter(), sToPath, bf.getFileType(), true));
			target.setReverseLinks(refs);
			indexDb.update(target);
		}
		cfiInfo.add(bf);
		return bf;
	}

	/**
	 * Copies a version to another set and path: the copy links to the data of actualTarget (the
	 * version itself, or the one its link names).
	 */
	public BackupFileEntry copyEntry(String sToInJob, String sToPath, BackupFileEntry actualTarget, String sNewExistAfter, EntryCollector cfiInfo, BackupFileEntry bf) throws CbfsException
	{
		BackupFileEntry copy = createEntry(sToInJob, sToPath, EntryType.parse(bf.getFileType()), bf.getExistAfter(), null, bf, true);
		BackupFileEntry link = createLink(copy, actualTarget);
		cfiInfo.add(link);
		return link;
	}

	public BackupFileEntry moveEntryInDb(BackupFileEntry bf, String sToInJob, EntryCollector cfiInfo) throws CbfsException
	{
		return moveEntry(bf, sToInJob, bf.getPath(), bf.getExistAfter(), cfiInfo);
	}

	/**
	 * Keeps a version in the set of the job sNewExistAfter (the job in which it stopped being
	 * current), with the directories above it.
	 */
	public void retainInDb(BackupFileEntry bf, String sNewExistAfter, EntryCollector cfiInfo) throws CbfsException
	{
		// A same version already in the job's set is removed first, so the move leaves one record.
		BackupFileEntry target = findExistingFile(sNewExistAfter, bf.getPath(), EntryType.parse(bf.getFileType()), bf.getExistAfter(), true, false, false);
		if (target != null)
		{
			deleteEntryWithChildren(target, cfiInfo, true, false);
		}
		moveEntryInDb(bf, sNewExistAfter, cfiInfo);
	}

	public void retainLinkInDb(BackupFileEntry bf, String sNewExistAfter, EntryCollector cfiInfo) throws CbfsException
	{
		retainInDb(bf, sNewExistAfter, cfiInfo);
	}

	/**
	 * Moves one version (set, path, type, job) to another set and path and marks the job it
	 * stopped existing in.
	 */
	public void retainVersion(String sFromInJob, String sFromPath, EntryType type, String sExistAfter, String sToInJob, String sToPath, String sExistBefore, EntryCollector cfiInfo) throws CbfsException
	{
		BackupFileEntry bf = findExistingFile(sFromInJob, sFromPath, type, sExistAfter, true, false, false);
		if (bf == null)
		{
			throw new CbfsException("No version to retain: Job=" + sFromInJob + " Path=" + sFromPath + " Type=" + type.getCode() + " ExistAfter=" + sExistAfter);
		}
		moveEntry(bf, sToInJob, sToPath, sExistAfter, cfiInfo);
		// moveEntry already saved the move; ExistBefore takes a second update.
		bf.setExistBefore(sExistBefore);
		indexDb.update(bf);
	}

	/**
	 * A directory's job changed: its earlier version is kept in the set of the new job, so that
	 * the job's listing holds the directory.
	 */
	public void moveDirEntry(String sNewExistAfter, String sPath, String sOldExistAfter, String sInJob, BackupFileEntry bf) throws CbfsException
	{
		// Does nothing when the new job's set has the directory already.
		if (findFileByType(sNewExistAfter, sPath, EntryType.DIR) != null)
		{
			return;
		}
		createParents(sNewExistAfter, BackupFileEntry.parentOf(sPath), sOldExistAfter, sInJob);
		BackupFileEntry old = new BackupFileEntry(bf);
		old.setExistAfter(sOldExistAfter);
		insertEntry(sNewExistAfter, old);
	}

	/**
	 * Removes a version from the index, with everything below it when it is a directory and
	 * removeChildren is set; a link leaves its target's reverse links, and data that no link
	 * still uses is deleted from storage when the index is flushed.
	 */
	public void deleteEntryWithChildren(BackupFileEntry bf, EntryCollector cfiInfo, boolean bAppend, boolean removeChildren) throws CbfsException
	{
		List<BackupFileEntry> victims = new ArrayList<BackupFileEntry>();
		// Children are listed before the directory and removed first; the directory goes last.
		if (bf.isDirectory() && removeChildren)
		{
			for (BackupFileEntry child : indexDb.tree(bf.getInJob(), bf.getPath()))
			{
				if (!child.getPath().equals(bf.getPath()))
				{
					victims.add(child);
				}
			}
		}
		victims.add(bf);
		for (BackupFileEntry v : victims)
		{
			if (v.isLink())
			{
				try
				{
					BackupFileEntry target = findLinkTarget(v.getLink());
					ArrayList refs = ReverseLinkList.parse(target.getReverseLinks());
					for (Iterator it = refs.iterator(); it.hasNext();)
					{
						LinkRef r = (LinkRef)it.next();
						if (r.getInJob().equals(v.getInJob()) && r.getPath().equals(v.getPath()) && r.getExistAfter().equals(v.getExistAfter()))
						{
							it.remove();
						}
					}
					target.setReverseLinks(refs);
					indexDb.update(target);
				}
				catch (LinkNotFoundException e)
				{
					// the target is gone already
				}
			}
			else if (!v.hasReverseLink())
			{
				scheduleDelete(v);
			}
			indexDb.delete(v);
			if (cfiInfo instanceof Remover)
			{
				((Remover)cfiInfo).remove(v);
			}
			try
			{
				// The subclass hook runs after the row is gone. Its SQLException leaves as
				// StorageException and stops the remaining removals.
				deleteEntry(v);
			}
			catch (java.sql.SQLException e)
			{
				throw new StorageException("Cannot record the removal of " + v.getPath(), e);
			}
		}
	}

	/**
	 * Removes the versions of a path in a set of the type and job ("-1": every job).
	 */
	public void deleteEntries(String sInJob, String sPath, String sExistAfter, EntryType type, EntryCollector cfiInfo, boolean removeChildren, boolean bAppend) throws CbfsException
	{
		for (BackupFileEntry bf : read(sInJob, sPath))
		{
			// "-1" matches every job.
			if (type.getCode().equals(bf.getFileType()) && ("-1".equals(sExistAfter) || bf.getExistAfter().equals(sExistAfter)))
			{
				deleteEntryWithChildren(bf, cfiInfo, bAppend, removeChildren);
			}
		}
	}

	/**
	 * Data of a removed version, deleted from storage when the index is flushed.
	 */
	public synchronized void scheduleDelete(BackupFileEntry bf)
	{
		// Block-file data is never deleted per version (other files share the block); entries with
		// no data path are skipped.
		if (bf.getDataPath() != null && !bf.isBlockFile())
		{
			deletes.add(bf);
		}
	}

	// ---- what a backup task settles

	/**
	 * A version's data is on storage: the version of the path backed up in the job is complete.
	 */
	public void finishFile(String sJob, String sPath) throws CbfsException
	{
		finish(sJob, sPath, null);
	}

	/**
	 * The block checksum file of a version is on storage: it is complete.
	 */
	public void finishChecksumFile(String sJob, String sPath) throws CbfsException
	{
		finish(sJob, sPath, EntryType.CHECKSUM);
	}

	private void finish(String sJob, String sPath, EntryType type) throws CbfsException
	{
		BackupFileEntry found = null;
		// Only "Current" is searched.
		for (BackupFileEntry bf : read("Current", sPath))
		{
			// sJob is the job, or the set ("Current": its newest version)
			// the version itself: a delta's data (D, G) is complete once written, its version (I) once told so here
			if ((sJob.equals(bf.getExistAfter()) || sJob.equals(bf.getInJob())) && (type == null ? !bf.isChecksum() && !bf.isDelta() && !bf.isDeltaConfig() && !bf.isDirectory() : type.getCode().equals(bf.getFileType()))
				&& (found == null || found.getExistAfter().compareTo(bf.getExistAfter()) <= 0))
			{
				found = bf;
			}
		}
		if (found == null)
		{
			throw new CbfsException("No " + (type == null ? "version" : "checksum file") + " of \"" + sPath + "\" backed up in " + sJob);
		}
		found.setComplete(true);
		saveEntry(found);
	}

	/**
	 * A file's attributes changed but not its data: its change time (ctime), time of last change
	 * and attributes, where the file has them, go into its current versions.
	 */
	public void updateChangeTime(BackupFileEntry file) throws CbfsException
	{
		for (BackupFileEntry bf : read("Current", file.getPath()))
		{
			// Each field is copied only when the file has it; a modified time of 0 or less is
			// ignored.
			if (file.getHeader("ctimeSec") != null)
			{
				bf.setCtimeSec(file.getHeader("ctimeSec"));
				bf.setCtimeNSec(file.getHeader("ctimeNSec"));
			}
			if (file.getModifiedTime() > 0)
			{
				bf.setModifiedTime(file.getModifiedTime());
			}
			if (file.getAttributes() != null && file.getAttributes().length() > 0)
			{
				bf.setAttributes(file.getAttributes());
			}
			saveEntry(bf);
		}
	}

	public void updateChangeTime(VmBackupFile file) throws CbfsException
	{
		BackupFileEntry e = file.toEntry();
		String modified = file.getLastModified();
		// Only an all-digit value replaces the time toEntry gave.
		if (modified != null && modified.matches("\\d+"))
		{
			e.setModifiedTime(Long.parseLong(modified));
		}
		updateChangeTime(e);
	}

	/**
	 * Records a file's change in "Current": its entry replaces the one of the same version (a
	 * delta names the job of the version it rests on, sBaseJob, unless that is empty); a path it
	 * was renamed from (sOldPath, unless empty) loses its versions there.
	 */
	public void applyChange(BackupFileEntry file, EntryCollector collector, String sOldPath, String sBaseJob) throws CbfsException
	{
		if (sOldPath != null && sOldPath.length() > 0 && !sOldPath.equals(file.getPath()))
		{
			for (BackupFileEntry old : read("Current", sOldPath))
			{
				// The old path's versions go with everything below them.
				deleteEntryWithChildren(old, collector, true, true);
			}
		}
		// A copy is stored; only its new file id is given back to the caller's entry.
		BackupFileEntry bf = new BackupFileEntry(file);
		if (file.hasDeltaData() && sBaseJob != null && sBaseJob.length() > 0)
		{
			bf.setBaseJob(sBaseJob);
		}
		bf.setFileId(-1);
		createParents("Current", BackupFileEntry.parentOf(bf.getPath()), bf.getExistAfter(), "Current");
		putEntry("Current", bf, true);
		file.setFileId(bf.getFileId());
		collector.add(bf);
	}

	/**
	 * Puts a replacement in a version's place (its row in the index): moved to sNewPath and named
	 * sNewName when they are not empty. sOldPath, when not empty, is where the version must be.
	 * The change record gets the version as removed and the replacement as added.
	 */
	public void replaceEntry(String sNewPath, String sOldPath, BackupFileEntry oldEntry, String sNewName, ChangeRecord crec, BackupFileEntry replacement) throws CbfsException
	{
		if (sOldPath != null && sOldPath.length() > 0 && !sOldPath.equals(oldEntry.getPath()))
		{
			throw new CbfsException("Cannot replace " + oldEntry.describe(null) + ": it is not at " + sOldPath);
		}
		if (sNewPath != null && sNewPath.length() > 0)
		{
			replacement.setPath(sNewPath);
		}
		if (sNewName != null && sNewName.length() > 0)
		{
			String parent = BackupFileEntry.parentOf(replacement.getPath());
			// The new name keeps the parent folder; a top-level entry becomes the bare name.
			replacement.setPath(parent == null ? sNewName : com.ixdaria.afc.util.PathUtil.append(parent, sNewName));
		}
		indexDb.replace(oldEntry, replacement, true);
		crec.recordRemoved(oldEntry);
		crec.recordAdded(replacement);
	}

	public void applyChange(VmBackupFile file, EntryCollector collector, String sOldPath, String sBaseJob) throws CbfsException
	{
		applyChange(file.toEntry(), collector, sOldPath, sBaseJob);
	}

	/**
	 * Removes a version from the index and its data (at sDataPath) from storage.
	 */
	public void removeFile(String sDataPath, BackupFileEntry bf) throws CbfsException
	{
		// The index row goes first. The data is deleted at once rather than at the next flush.
		deleteEntryWithChildren(bf, new EntryCollector(), true, true);
		try
		{
			if (sDataPath != null && getCloud().exists(sDataPath))
			{
				getCloud().deleteFile(sDataPath);
			}
		}
		catch (CloudException e)
		{
			throw new CbfsException("Cannot delete " + sDataPath, e);
		}
	}

	// ---- data

	/**
	 * Where a version's data lies on the destination.
	 */
	protected String dataPath(String job, String path, EntryType type)
	{
		// Backslashes become '/', colons are dropped and leading slashes are removed: "C:\a\b"
		// gives "C/a/b".
		String p = path.replace('\\', '/').replace(":", "");
		while (p.startsWith("/"))
		{
			p = p.substring(1);
		}
		String suffix = type == EntryType.DELTA ? ".delta" : type == EntryType.CHECKSUM ? ".chk" : type == EntryType.DELTA_CONFIG_FILE ? ".cfg" : "";
		return blockSet.pathOf(job + "/" + p + suffix);
	}

	/**
	 * Opens the stream a version's data is written to: a shared block for a small file when
	 * blocks are enabled and the caller asks for one, else its own file.
	 */
	public OutputStream openStream(BackupFileEntry bf, long size, boolean bBlockBackup) throws IOException
	{
		bf.setDataPath(dataPath(bf.getExistAfter(), bf.getPath(), EntryType.parse(bf.getFileType())));
		// A negative size (unknown) always gets its own file. The block offset is the byte count
		// the block holds before this file.
		if (bEnableBlock && bBlockBackup && size >= 0 && size < CheckConstants.MAX_SHARED_BLOCK_SIZE)
		{
			SharedBlockOutputStream block = takeBlockStream(bf.getExistAfter());
			bf.setMode((byte)(bf.getMode() | BackupFileEntry.MODE_DATA));
			bf.setBlockOffset(block.getTotalWritten());
			bf.setDataPath(block.getPath());
			block.startFile();
			return block;
		}
		// an earlier try of the version, removed before, has its data here: that data is now overwritten, not deleted
		synchronized (this)
		{
			// Without this, the next flush would delete the data just written.
			deletes.removeIf(d -> bf.getDataPath().equals(d.getDataPath()));
		}
		getCloud().mkdirs(parentOf(bf.getDataPath()));
		return new TrackedOutputStream(getCloud(), bf.getDataPath(), bf, size);
	}

	private static String parentOf(String storagePath)
	{
		int i = storagePath.lastIndexOf('/');
		// "a/b/c" gives "a/b", and a name with no '/' gives "".
		return i < 0 ? "" : storagePath.substring(0, i);
	}

	/**
	 * A shared block with room left, or a new one (its own index entry, under the job's blocks).
	 */
	private synchronized SharedBlockOutputStream takeBlockStream(String job) throws IOException
	{
		if (!pendingStreams.isEmpty())
		{
			// Reuses the oldest waiting block.
			return pendingStreams.remove(0);
		}
		// The block's entry is inserted first, since its file id names the block file. As a DIR
		// entry, preFilter never drops it. Example: id 255 gives "ff.blk".
		BackupFileEntry blockEntry = new BackupFileEntry(job, "/" + job + "/blocks", EntryType.DIR.getCode(), job);
		blockEntry.setTemporary(true);
		indexDb.insert(blockEntry);
		String path = blockSet.pathOf(job + "/blocks/" + Integer.toHexString(blockEntry.getFileId()) + ".blk");
		blockEntry.setDataPath(path);
		indexDb.update(blockEntry);
		getCloud().mkdirs(parentOf(path));
		// Counts opened blocks; nothing here lowers it.
		openCount++;
		return new SharedBlockOutputStream(cloudId, getCloud(), path, blockEntry);
	}

	// ---- index files

	/**
	 * Drops the versions an interrupted job left incomplete (but not the temporary entries of
	 * shared blocks still in use).
	 */
	public void preFilter() throws StorageException
	{
		for (BackupFileEntry bf : indexDb.all())
		{
			// Directories are never dropped.
			if (!bf.isComplete() && !bf.isDirectory())
			{
				indexDb.delete(bf);
				scheduleDelete(bf);
			}
		}
		// This commits the index only; storage deletion waits for flush().
		indexDb.flush();
	}

	/**
	 * Commits what was written so far; the following writes make a new transaction.
	 */
	public void startTransaction() throws StorageException
	{
		indexDb.flush();
	}

	/**
	 * Commits the index, deletes the data of removed versions from storage, and closes the index
	 * file (the next use opens it again).
	 */
	public void releaseResources()
	{
		try
		{
			// A failed flush skips closing the index; the error is only logged.
			flush();
			indexDb.close();
		}
		catch (IOException e)
		{
			eventLog.error("Cannot release the index of backup set " + backupSetName + ": " + e.getMessage());
		}
	}

	public synchronized void flush() throws IOException
	{
		// The index is committed before any data is deleted, so a crash between the two leaves
		// unused data rather than entries naming deleted data.
		indexDb.flush();
		for (BackupFileEntry bf : deletes)
		{
			// Data already gone is skipped. A failure keeps the list, since it is cleared only at
			// the end, so the next flush retries it.
			if (getCloud().exists(bf.getDataPath()))
			{
				getCloud().deleteFile(bf.getDataPath());
			}
		}
		deletes.clear();
	}

	/**
	 * Settles the index: shared blocks are released, the writes committed, the data of removed
	 * versions deleted, the index copied to the destination, where a later run reads it, and its
	 * file closed (the next use opens it again: each task of a job closes it when done). A failure
	 * to settle it is thrown unchecked (a task closes its index without a checked exception).
	 */
	public void close()
	{
		try
		{
			// Releasing blocks writes index entries, so it comes before the flush and the upload.
			if (!pendingStreams.isEmpty())
			{
				flushPendingBlocks(new EntryCollector());
			}
			flush();
			String remote = remoteIndexPath();
			getCloud().mkdirs(parentOf(remote));
			// A copy is uploaded, not the open index file, and its length is needed before the
			// stream opens.
			File copy = new File(indexDir, "index.db.upload");
			try
			{
				indexDb.copyTo(copy);
				try (OutputStream out = getCloud().getOutputStream(remote, copy.length()))
				{
					Files.copy(copy.toPath(), out);
				}
			}
			finally
			{
				// The copy is removed even when the upload fails; the index then stays open.
				copy.delete();
			}
			indexDb.close();
		}
		catch (IOException e)
		{
			throw new java.io.UncheckedIOException("Cannot save the index of backup set " + backupSetName + " to the destination", e);
		}
	}
}
