package com.ixdaria.restore;

import com.ixdaria.afc.io.OutputTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.zip.CRC32;

import org.sqlite.SQLiteConfig;

/**
 * The local file index of a backup set: its file records (BackupFile) per job ("Current" and the
 * former jobs), kept in an SQLite database (propsFile) in the record table fileTable and the job
 * table idxTable, beside the audit trail and settings tables. A record's stored data is the file
 * getStoragePath names under the clone folder (destCloneDir). CloudBFS extends it with the
 * sub-indexes of a cloud index.
 */
public class FileIndex
{
	public static final String CURRENT = "Current";

	/** The name of the index database in an index folder. */
	public static final String DB_FILE = "index.db";

	private static final String COLUMNS = "id, job, path, parent, type, backup_date, base_date, size, comp_size, "
		+ "modified, checksum, checked, hash, refs, linked_key, flags, sub_index, delta_raw, delta_comp, marker";

	protected Dispatcher logger;

	protected int sequence;

	protected int maxOpenSharedBlocks;

	/** The index the block iterations read: this one. */
	protected FileIndex blockIndex = this;

	/** "Current" first, then the former jobs, newest first. */
	protected Comparator jobComparator = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			// Equal objects give 0 before the "Current" test, so two "Current" values compare
			// equal.
			if (a.equals(b))
			{
				return 0;
			}
			if (CURRENT.equals(a) || CURRENT.equals(b))
			{
				return CURRENT.equals(a) ? -1 : 1;
			}
			// Reversed string order: for job ids that sort by time the newest comes first. A value
			// that is not a String throws ClassCastException.
			return ((String) b).compareTo((String) a);
		}
	};

	protected final String dbPath;

	protected final String idxTable;

	protected final String fileTable;

	protected final boolean readOnly;

	protected final File cloneDir;

	protected final String instantCloneDir;

	protected final BackupJob job;

	protected final ChunkCallback chunkCallback;

	protected final int indexType;

	protected final boolean loadIncludeDefinitions;

	protected boolean auditTrail;

	protected final boolean truncate;

	protected final IndexContext context;

	protected IndexCallback callback;

	protected int chunkBufferQueueSize;

	protected Connection connection;

	private final List queue = new ArrayList();

	public FileIndex(String propsFile, String idxTable, String fileTable, boolean isReadOnly, File destCloneDir,
					 String destInstantCloneDir, Dispatcher clientCallBack, BackupJob job, ChunkCallback chunkCallBack,
					 int indexType, boolean bLoadIncludeDefinitionFile, boolean isAuditTrail, boolean truncate,
					 IndexContext ctx)
		throws IndexOpenException, IndexConfigException, IndexLockException, BackupException
	{
		// Both table names are put into the SQL text rather than bound, so only word characters
		// (letters, digits, underscore) are accepted.
		if (propsFile == null || fileTable == null || !fileTable.matches("\\w+") || !idxTable.matches("\\w+"))
		{
			throw new IndexConfigException("Invalid index \"" + propsFile + "\", tables " + idxTable + ", " + fileTable);
		}
		this.dbPath = propsFile;
		this.idxTable = idxTable;
		this.fileTable = fileTable;
		this.readOnly = isReadOnly;
		this.cloneDir = destCloneDir;
		this.instantCloneDir = destInstantCloneDir;
		// Without a dispatcher a new one is used, so logger is never null.
		this.logger = clientCallBack != null ? clientCallBack : new Dispatcher();
		this.job = job;
		this.chunkCallback = chunkCallBack;
		this.indexType = indexType;
		this.loadIncludeDefinitions = bLoadIncludeDefinitionFile;
		this.auditTrail = isAuditTrail;
		this.truncate = truncate;
		this.context = ctx;
	}

	/** The folder of a sub-index node: "SubIndex" and the CRC32 of the node's name (UTF-8) in eight
	 * upper-case hex digits, e.g. "SubIndex19EED902"; without encode, the name itself. A null name (the
	 * main index) has no folder. */
	public static String encodeName(String name, boolean encode)
	{
		if (name == null || !encode)
		{
			return name;
		}
		CRC32 crc = new CRC32();
		crc.update(name.getBytes(StandardCharsets.UTF_8));
		return String.format("SubIndex%08X", crc.getValue());
	}

	/** The path of a sub-index's folder under a job's "subindex" folder. */
	public static String toSubIndexPath(String name, boolean encode)
	{
		return encodeName(name, encode);
	}

	/**
	 * Whether an index folder holds an index database (checkHeader: an SQLite file); a folder without
	 * the index file is to hold one (downloaded from the destination or made new).
	 */
	public static boolean isDatabaseIndex(File dir, boolean checkHeader)
	{
		File db = new File(dir, DB_FILE);
		// A folder without the database file still counts, as it is to get one.
		if (!db.isFile())
		{
			return true;
		}
		if (!checkHeader)
		{
			return true;
		}
		byte[] head = new byte[16];
		try (InputStream in = new FileInputStream(db))
		{
			// An SQLite file starts with the 16 bytes "SQLite format 3" and a NUL; only the first
			// 15 are compared, and a file shorter than 16 bytes fails.
			return in.read(head) == 16 && new String(head, 0, 15, StandardCharsets.US_ASCII).equals("SQLite format 3");
		}
		catch (IOException e)
		{
			// A file that cannot be read counts as no index database.
			return false;
		}
	}

	// ---- open, commit, close

	public void open()
		throws IndexOpenException, IndexConfigException, IndexLockException, IndexLoadException, IndexWriteException
	{
		// A second open keeps the first connection.
		if (connection != null)
		{
			return;
		}
		try
		{
			SQLiteConfig config = new SQLiteConfig();
			config.setReadOnly(readOnly);
			if (!readOnly)
			{
				// A read-only open creates neither the folder nor the tables, so both must already
				// exist.
				new File(dbPath).getAbsoluteFile().getParentFile().mkdirs();
			}
			connection = config.createConnection("jdbc:sqlite:" + dbPath);
			if (!readOnly)
			{
				try (Statement s = connection.createStatement())
				{
					s.executeUpdate("CREATE TABLE IF NOT EXISTS " + fileTable + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "job TEXT NOT NULL, path TEXT NOT NULL, parent TEXT NOT NULL, type TEXT NOT NULL, backup_date TEXT, "
						+ "base_date TEXT, size INTEGER, comp_size INTEGER, modified INTEGER, checksum INTEGER, checked INTEGER, "
						+ "hash TEXT, refs TEXT, linked_key TEXT, flags INTEGER, sub_index TEXT, delta_raw INTEGER, "
						+ "delta_comp INTEGER, marker INTEGER)");
					s.executeUpdate("CREATE INDEX IF NOT EXISTS " + fileTable + "_path ON " + fileTable + " (job, parent, path)");
					s.executeUpdate("CREATE TABLE IF NOT EXISTS " + idxTable + " (job TEXT PRIMARY KEY, seq INTEGER)");
					s.executeUpdate("CREATE TABLE IF NOT EXISTS audit (rkey TEXT, time INTEGER, job TEXT, op TEXT, client TEXT)");
					s.executeUpdate("CREATE TABLE IF NOT EXISTS settings (name TEXT PRIMARY KEY, value TEXT)");
					// truncate empties only the record table, on every open; the job, audit and
					// settings tables keep their rows.
					if (truncate)
					{
						s.executeUpdate("DELETE FROM " + fileTable);
					}
				}
				// From here a writable index keeps all changes in one transaction until commit();
				// a read-only one stays in auto-commit, which commit and discardChanges skip.
				connection.setAutoCommit(false);
			}
			// The sequence restarts at the record count on each open.
			sequence = (int) count("SELECT COUNT(*) FROM " + fileTable);
		}
		catch (SQLException e)
		{
			// Dropping the connection makes isOpen false, so a later open() starts afresh.
			closeQuietly();
			throw new IndexOpenException("Failed to open index \"" + dbPath + "\": " + e.getMessage(), e);
		}
	}

	public boolean isOpen()
	{
		return connection != null;
	}

	public void commit()
		throws ChunkException, IndexWriteException
	{
		try
		{
			if (connection != null && !connection.getAutoCommit())
			{
				connection.commit();
			}
		}
		catch (SQLException e)
		{
			throw new IndexWriteException("Failed to commit index \"" + dbPath + "\": " + e.getMessage(), e);
		}
	}

	/** Drops the changes since the last commit. */
	public void discardChanges()
	{
		try
		{
			if (connection != null && !connection.getAutoCommit())
			{
				connection.rollback();
			}
		}
		catch (SQLException e)
		{
			logger.logWarning("[FileIndex.discardChanges] " + e.getMessage());
		}
	}

	public void close()
	{
		close(true);
	}

	/** Closes the index, keeping (save) or dropping the changes since the last commit. */
	public void close(boolean save)
	{
		if (connection == null)
		{
			return;
		}
		if (save)
		{
			try
			{
				commit();
			}
			catch (Exception e)
			{
				// A failed commit is only logged; the connection is closed either way.
				logger.logError("[FileIndex.close] " + e.getMessage());
			}
		}
		else
		{
			discardChanges();
		}
		closeQuietly();
	}

	/** Ends the use of a closed index: drops the queued records. */
	public void finish()
	{
		// Queued records not yet flushed are lost here.
		queue.clear();
	}

	private void closeQuietly()
	{
		try
		{
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (SQLException e)
		{
			// closing anyway
		}
		connection = null;
	}

	// ---- checks

	/** The database fails SQLite's quick check. */
	public boolean needsRebuild()
	{
		// text() returns the error message when the check cannot run, also on a closed index, so
		// that counts as needing a rebuild too.
		return !"ok".equals(text("PRAGMA quick_check"));
	}

	/** Records name a former job that the job table does not hold. */
	public boolean isInconsistent()
	{
		// Records of "Current" need no entry in the job table.
		return count("SELECT COUNT(*) FROM " + fileTable + " WHERE job <> ? AND job NOT IN (SELECT job FROM " + idxTable + ")",
			CURRENT) > 0;
	}

	public boolean isVerified()
	{
		return "true".equals(getSetting("verified"));
	}

	/** Runs SQLite's integrity check and keeps the result. */
	public void verify()
	{
		// A check that fails or cannot run stores "false".
		setSetting("verified", String.valueOf("ok".equals(text("PRAGMA integrity_check"))));
	}

	/** Rebuilds the database's indexes. */
	public void rebuild(BackupLogger log)
	{
		log.info("[FileIndex.rebuild] Rebuilding index \"" + dbPath + "\"");
		execute("REINDEX");
	}

	public void commitRebuild()
		throws ChunkException, IndexWriteException
	{
		commit();
	}

	public void dumpDebugInfo()
	{
		logger.logInfo("[FileIndex] " + this + ", records=" + getRecordCount() + ", jobs=" + getJobs());
	}

	public void clearCache()
	{
		queue.clear();
	}

	// ---- records

	public boolean insertFile(String userId, BackupFile backupFile, boolean autoCloned)
		throws ChunkException, IndexUpdateException
	{
		// substring(4) drops "id, " so that AUTOINCREMENT gives the id; the 19 placeholders match
		// the 19 columns bind fills, in the same order.
		try (PreparedStatement ps = connection.prepareStatement("INSERT INTO " + fileTable + " ("
			+ COLUMNS.substring(4) + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS))
		{
			// The caller's record is changed: one without a job name gets userId as its job and is
			// stored under it.
			if (backupFile.getJobName() == null)
			{
				backupFile.setJobId(userId);
			}
			bind(ps, backupFile);
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys())
			{
				if (rs.next())
				{
					// The new id is written back, so later getRecordId calls need no key lookup.
					backupFile.setFileId(rs.getLong(1));
				}
			}
			// sequence counts inserted records on top of the count taken at open().
			sequence++;
			if (callback != null)
			{
				callback.recordWritten(backupFile);
			}
			return true;
		}
		catch (SQLException e)
		{
			throw new IndexUpdateException("Failed to add \"" + backupFile.getFullPath() + "\" to index: " + e.getMessage(), e);
		}
	}

	public void replaceFile(String sUserId, BackupFile spo, boolean optional)
		throws ChunkException, IndexUpdateException, IndexWriteException
	{
		// Deletes the records of the key (job, path, type, backup date), then adds this one as
		// new.
		update("DELETE FROM " + fileTable + " WHERE job = ? AND path = ? AND type = ? AND backup_date = ?",
			sUserId, spo.getFullPath(), code(spo), spo.getBackupDate());
		insertFile(sUserId, spo, false);
	}

	/** Writes a record's changed values back. */
	public void updateFile(BackupFile file)
		throws IndexUpdateException
	{
		try (PreparedStatement ps = connection.prepareStatement("UPDATE " + fileTable + " SET job=?, path=?, parent=?, "
			+ "type=?, backup_date=?, base_date=?, size=?, comp_size=?, modified=?, checksum=?, checked=?, hash=?, refs=?, "
			+ "linked_key=?, flags=?, sub_index=?, delta_raw=?, delta_comp=?, marker=? WHERE id = ?"))
		{
			bind(ps, file);
			// Placeholder 20 is the WHERE id; bind fills 1 to 19. A record without an id is looked
			// up by its key; when none is found the id is 0 and no row changes.
			ps.setLong(20, getRecordId(file, false));
			ps.executeUpdate();
		}
		catch (SQLException | ChunkException e)
		{
			throw new IndexUpdateException("Failed to update \"" + file.getFullPath() + "\" in index: " + e.getMessage(), e);
		}
	}

	public void deleteFileRecord(BackupFile bf, boolean optional)
		throws ChunkException, IndexUpdateException, IndexWriteException
	{
		update("DELETE FROM " + fileTable + " WHERE id = ?", getRecordId(bf, false));
	}

	/** Deletes a job's record of a file. */
	public void deleteFile(String jobName, BackupFile file)
		throws IndexUpdateException
	{
		update("DELETE FROM " + fileTable + " WHERE job = ? AND path = ? AND type = ? AND backup_date = ?",
			jobName, file.getFullPath(), code(file), file.getBackupDate());
	}

	/** Deletes a record, takes it out of the statistics; whether it was there. */
	public boolean removeFile(BackupFile file, BackupSummaryStats stats)
		throws IndexUpdateException
	{
		boolean removed = update("DELETE FROM " + fileTable + " WHERE job = ? AND path = ? AND type = ? AND backup_date = ?",
			file.getJobName(), file.getFullPath(), code(file), file.getBackupDate()) > 0;
		if (removed && stats != null)
		{
			stats.removeFile(file);
		}
		return removed;
	}

	/** Removes a job's records of a path, type and backup date; whether any was there. */
	public boolean removeFiles(String jobName, String path, String backupDate, FileType type, BackupSummaryStats stats)
		throws IndexUpdateException
	{
		boolean removed = false;
		// Each record is deleted by its key, so the first one deletes every record of that key and
		// the later ones report false; |= keeps any true.
		for (BackupFile f : query("WHERE job = ? AND path = ? AND type = ? AND backup_date = ?", jobName, path, type.getCode(),
			backupDate))
		{
			removed |= removeFile(f, stats);
		}
		return removed;
	}

	/** A job's record of a path and type at a backup date (null: the newest). */
	public BackupFile getFile(String jobName, String path, FileType type, String backupDate)
	{
		// Without a date the newest is taken, by backup_date in text order.
		List<BackupFile> l = backupDate == null
			? query("WHERE job = ? AND path = ? AND type = ? ORDER BY backup_date DESC LIMIT 1", jobName, path, type.getCode())
			: query("WHERE job = ? AND path = ? AND type = ? AND backup_date = ?", jobName, path, type.getCode(), backupDate);
		return l.isEmpty() ? null : l.get(0);
	}

	public BackupFile getFile(String jobName, String path, FileType type)
	{
		return getFile(jobName, path, type, null);
	}

	/** The record of a key (BackupFile.getKey). */
	public BackupFile getFile(String key)
	{
		return lookupFile(FileRecordKey.parse(key));
	}

	public BackupFile lookupFile(FileRecordKey key)
	{
		FileType type = FileType.fromCode(key.getType());
		// When FileType.fromCode gives null no query is made and the result is null.
		return type == null ? null : getFile(key.getJobName(), key.getPath(), type, key.getBackupDate());
	}

	public BackupFile findFile(String jobName, String path, FileType type, String backupDate, boolean optional,
							   boolean recursive, boolean autoCloned)
	{
		return getFile(jobName, path, type, backupDate);
	}

	public BackupFile findFile(String jobName, String path, FileType type, String backupDate, boolean optional,
							   boolean recursive, boolean autoCloned, boolean readOnly)
	{
		return findFile(jobName, path, type, backupDate, optional, recursive, autoCloned);
	}

	public BackupFile getFileById(String sUserId, String sFilePath, long lId, boolean autoCloned)
		throws ChunkException
	{
		List<BackupFile> l = query("WHERE id = ?", lId);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The record's id in the index; 0 when it is not there. */
	public long getRecordId(BackupFile lbf, boolean autoCloned)
		throws ChunkException
	{
		if (lbf.getFileId() > 0)
		{
			return lbf.getFileId();
		}
		// count reads the first column of the first row, so this is the id of one matching record,
		// or 0 when none matches.
		return count("SELECT id FROM " + fileTable + " WHERE job = ? AND path = ? AND type = ? AND backup_date = ?",
			lbf.getJobName(), lbf.getFullPath(), code(lbf), lbf.getBackupDate());
	}

	/** The newest older version of the record's path and type. */
	public BackupFile findPreviousFile(BackupFile lbf, boolean autoCloned)
		throws ChunkException
	{
		// Searches every job, not only the record's own; backup dates compare as text.
		List<BackupFile> l = query("WHERE path = ? AND type = ? AND backup_date < ? ORDER BY backup_date DESC LIMIT 1",
			lbf.getFullPath(), code(lbf), lbf.getBackupDate());
		return l.isEmpty() ? null : l.get(0);
	}

	/** The delta record of the path that the record is built on (at its base date). */
	public BackupFile findDeltaFile(BackupFile spo, boolean optional)
		throws ChunkException
	{
		// Of several matches the one added last (highest id) is taken.
		List<BackupFile> l = query("WHERE path = ? AND type IN (?, ?) AND backup_date = ? ORDER BY id DESC LIMIT 1",
			spo.getFullPath(), FileType.DELTA_INC.getCode(), FileType.DELTA_DIFF.getCode(), spo.getBaseDate());
		return l.isEmpty() ? null : l.get(0);
	}

	/** The delta records of the path built on the record's version. */
	public FileEntryIterator iterateDeltas(BackupFile spo, boolean optional)
		throws ChunkException
	{
		return iterate("WHERE path = ? AND type IN (?, ?) AND base_date = ? ORDER BY backup_date", spo.getFullPath(),
			FileType.DELTA_INC.getCode(), FileType.DELTA_DIFF.getCode(), spo.getBackupDate());
	}

	public boolean markChecked(BackupFile spo, long ts, boolean bRaw)
		throws ChunkException
	{
		spo.setLastCheckedTime(ts);
		return update("UPDATE " + fileTable + " SET checked = ? WHERE id = ?", ts, getRecordId(spo, false)) > 0;
	}

	/** Copies a record under another path and job as a clone of it. */
	public void cloneFile(String userId, String path, String toUserId, String jobName, BackupFile ref, boolean autoCloned)
		throws IndexUpdateException, ChunkException
	{
		BackupFile copy = copyOf(ref);
		// Id 0 lets insertFile assign a new id; refs keeps the source path and the CLONED flag
		// marks it, which is how restoreFromClone finds it.
		copy.setFileId(0);
		copy.setFullPath(path);
		copy.setJobId(jobName);
		copy.setFlag(BackupFile.CLONED, true);
		copy.setReferences(ref.getFullPath());
		insertFile(toUserId, copy, false);
	}

	/** The clones of a record: the records that name it as their source. */
	public List restoreFromClone(BackupFile fileRecordItemRef, BackupStats2 cis, String userId, String filePath,
								 boolean autoCloned)
		throws BackupException
	{
		// Clones are found by the source path in refs, the source's job and the CLONED flag; each
		// one found is also counted into cis.
		List l = query("WHERE refs = ? AND job = ? AND (flags & ?) <> 0", fileRecordItemRef.getFullPath(),
			fileRecordItemRef.getJobName(), BackupFile.CLONED);
		if (cis != null)
		{
			for (Object f : l)
			{
				cis.addFile((BackupFile) f);
			}
		}
		return l;
	}

	// ---- listings

	/** The names of the jobs the index holds records of. */
	public Collection getJobs()
	{
		List l = new ArrayList();
		try (PreparedStatement ps = connection.prepareStatement("SELECT DISTINCT job FROM " + fileTable);
			 ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				l.add(rs.getString(1));
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
		return l;
	}

	/** The former jobs of the index, as the job table holds them. */
	public ArrayList listJobIds()
	{
		ArrayList l = new ArrayList();
		try (PreparedStatement ps = connection.prepareStatement("SELECT job FROM " + idxTable + " WHERE job <> ?"))
		{
			ps.setString(1, CURRENT);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					l.add(rs.getString(1));
				}
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
		return l;
	}

	public String getCurrentJob()
	{
		return CURRENT;
	}

	public FileEntryIterator openIterator(String sUserId, String sFilePath, RecordFilter filter)
	{
		return createIterator(sUserId, sFilePath, filter, false, false, true, false, false, 0);
	}

	/**
	 * The records of a job at a path: the path's own records and those of its children (recursive:
	 * of everything below it), files and/or directories, without the removed ones unless
	 * includeDeletedFile is set.
	 */
	protected FileEntryIterator createIterator(String sUserId, String sFilePath, RecordFilter bfFilter, boolean optional,
											   boolean recursive, boolean includeFiles, boolean includeDirectory,
											   boolean autoCreated, long includeDeletedFile)
	{
		// Files and folders: no type test; only folders: type = DIR; otherwise (files only, or
		// neither kind) type <> DIR.
		String types = includeFiles && includeDirectory ? "" : includeDirectory ? " AND type = ?" : " AND type <> ?";
		// The arguments follow the placeholders in order: job, path, parent, the optional LIKE
		// pattern, the optional type code, the flag mask.
		List<Object> args = new ArrayList<Object>();
		args.add(sUserId);
		args.add(sFilePath);
		args.add(sFilePath);
		if (recursive)
		{
			args.add(childPattern(sFilePath));
		}
		if (!types.isEmpty())
		{
			args.add(FileType.DIR.getCode());
		}
		// A non-zero includeDeletedFile binds mask 0, and (flags & 0) = 0 holds for every row, so
		// removed records are listed too.
		args.add(includeDeletedFile != 0 ? 0 : BackupFile.REMOVED);
		return filtered(iterate("WHERE job = ? AND (path = ? OR parent = ?" + (recursive ? " OR path LIKE ? ESCAPE '\\')" : ")")
			+ types + " AND (flags & ?) = 0 ORDER BY path, backup_date DESC", args.toArray()), bfFilter);
	}

	/** A job's files and folders in a folder (without their checksum records). */
	public Iterator listFiles(String jobName, String path, EntryFilter filter)
	{
		return filtered(listEntries(jobName, path), filter);
	}

	/** A job's entries in a folder (without their checksum records). */
	public FileEntryIterator listEntries(String jobName, String path)
	{
		return iterate("WHERE job = ? AND parent = ? AND type NOT IN (?, ?, ?, ?) AND (flags & ?) = 0 ORDER BY path", jobName, path,
			FileType.CHECKSUM.getCode(), FileType.CHECKSUM_DELTA.getCode(), FileType.LINK_CHECKSUM.getCode(),
			FileType.LINK_DELTA_CONFIG_FILE.getCode(), BackupFile.REMOVED);
	}

	/**
	 * One page of a job's entries in a folder (RestoreSet): type "DIR" keeps the folders, "FILE"
	 * the files, any other all; a negative offset or number gives every entry.
	 */
	public FileListResult list(String jobName, String path, EntryFilter filter, int offset, int number, String type)
	{
		return page(filtered(listEntries(jobName, path), filter), offset, number, type, false);
	}

	/**
	 * One page of the entries of every job in a folder (RestoreSet's listing of all jobs), the
	 * newest version of a path first; with ignoreKey one entry per path.
	 */
	public FileListResult list(String path, EntryFilter filter, int offset, int number, String type, boolean ignoreKey,
							   String owner, String jobName, boolean deletedOnly)
	{
		return page(filtered(iterate("WHERE parent = ? AND type NOT IN (?, ?, ?, ?) AND (flags & ?) = 0 ORDER BY path, backup_date DESC", path,
			FileType.CHECKSUM.getCode(), FileType.CHECKSUM_DELTA.getCode(), FileType.LINK_CHECKSUM.getCode(),
			FileType.LINK_DELTA_CONFIG_FILE.getCode(), BackupFile.REMOVED), filter), offset, number, type, ignoreKey);
	}

	private static FileListResult page(FileEntryIterator it, int offset, int number, String type, boolean onePerPath)
	{
		List<BackupFile> all = new ArrayList<BackupFile>();
		java.util.Set<String> paths = new java.util.HashSet<String>();
		try
		{
			while (it.hasNext())
			{
				BackupFile f = it.nextFile();
				// "DIR" drops files and "FILE" drops folders; with onePerPath only the first
				// record of a path is kept, which the caller's backup_date DESC order makes the
				// newest.
				if (("DIR".equals(type) && !f.isDirectory()) || ("FILE".equals(type) && f.isDirectory())
					|| (onePerPath && !paths.add(f.getFullPath())))
				{
					continue;
				}
				all.add(f);
			}
		}
		finally
		{
			it.close();
		}
		// A negative offset or number gives the whole list, no page.
		if (offset < 0 || number < 0)
		{
			return new FileListResult(all, all.size());
		}
		// The total is the count after filtering. E.g. 25 entries, offset 20, number 10 give
		// entries 20 to 24 and total 25; an offset past the end gives an empty page.
		return new FileListResult(new ArrayList<BackupFile>(all.subList(Math.min(offset, all.size()), Math.min(offset + number, all.size()))), all.size());
	}

	/** Whether the entry stays in a restore's tree: its record is not removed from the index. */
	public boolean accepts(FileEntry file)
	{
		return !file.isRemoved();
	}

	/** The current entries below a folder, down to depth levels (0: all). */
	public FileEntryIterator listEntries(String path, int depth)
		throws ChunkException
	{
		// base counts the folder's segments: "/" gives 0; "/a/b" splits into "", "a", "b" and
		// gives 2.
		final int base = "/".equals(path) ? 0 : path.split("/", -1).length - 1;
		FileEntryIterator all = iterate("WHERE job = ? AND path LIKE ? ESCAPE '\\' ORDER BY path", CURRENT, childPattern(path));
		return depth <= 0 ? all : filtered(all, new RecordFilter()
		{
			public boolean accept(BackupFile f)
			{
				// A record "/a/b/c/d" below "/a/b" has 4 segments, so it is 2 levels down; depth 1
				// keeps only the folder's direct children.
				return f.getFullPath().split("/", -1).length - 1 - base <= depth;
			}
		});
	}

	/** Every version of a path, newest first. */
	public FileEntryIterator listVersions(String path)
		throws ChunkException
	{
		// id DESC orders versions of the same backup date, the one added last first.
		return iterate("WHERE path = ? ORDER BY backup_date DESC, id DESC", path);
	}

	/** The records of every job below a folder. */
	public Iterator listAll(String path, EntryFilter filter)
		throws BackupException
	{
		return filtered(iterate("WHERE path = ? OR path LIKE ? ESCAPE '\\' ORDER BY path, backup_date DESC", path,
			childPattern(path)), filter);
	}

	public FileEntryIterator listSubIndexRoots()
	{
		return iterate("WHERE (flags & ?) <> 0 ORDER BY path", BackupFile.SUB_INDEX_ROOT);
	}

	public FileEntryIterator iterateFiles()
		throws ChunkException
	{
		return iterate("ORDER BY id");
	}

	/** The records of a job. */
	public FileEntryIterator iterateJob(String jobName, boolean extractCompressionInfo)
	{
		return iterate("WHERE job = ? ORDER BY id", jobName);
	}

	public FileEntryIterator iterateBlocks(long blocksToScan)
		throws ChunkException
	{
		return blockIndex.iterateFrom(blocksToScan);
	}

	/** The records after a record id. */
	public FileEntryIterator iterateFrom(long id)
	{
		return iterate("WHERE id > ? ORDER BY id", id);
	}

	public boolean isEmpty(boolean checkData)
		throws BackupException
	{
		return count("SELECT COUNT(*) FROM " + fileTable + (checkData ? " WHERE size > 0" : "")) == 0;
	}

	/** Whether a job holds nothing at or below a path ("": the whole job). */
	public boolean isEmpty(String jobName, String path)
		throws BackupException
	{
		return "".equals(path) ? count("SELECT COUNT(*) FROM " + fileTable + " WHERE job = ?", jobName) == 0
			: count("SELECT COUNT(*) FROM " + fileTable + " WHERE job = ? AND (path = ? OR path LIKE ? ESCAPE '\\')", jobName,
			path, childPattern(path)) == 0;
	}

	public int getRecordCount()
	{
		return (int) count("SELECT COUNT(*) FROM " + fileTable);
	}

	/** Counts a record into backup statistics; whether it counts (a record that is not removed). */
	public boolean addToStats(BackupFile file, BackupSummaryStats stats)
		throws BackupException
	{
		if (file.isRemoved())
		{
			return false;
		}
		stats.addFile(file);
		return true;
	}

	public FileDetail getFileDetail(String sUserId, String sFilePath, BackupFile itemRef, boolean autoCloned)
		throws ChunkException
	{
		BackupFile f = itemRef != null ? itemRef : getFile(sUserId, sFilePath, FileType.FILE);
		return new FileDetail(f, query("WHERE path = ? AND type = ? ORDER BY backup_date DESC", sFilePath,
			f == null ? FileType.FILE.getCode() : code(f)));
	}

	/** A page (from the record id offsetFrom, limit records) of a job's records below a path. */
	public FileQueryResult searchFiles(String sUserId, String sFilePath, long offsetFrom, boolean tryBothDirections,
									   Boolean optional, int limit, int linkDepth, boolean showErrors)
		throws ChunkException
	{
		// Pages by record id: the next call passes the last id returned. A limit of 0 or less
		// means no limit.
		List<BackupFile> l = query("WHERE job = ? AND (path = ? OR path LIKE ? ESCAPE '\\') AND id > ? ORDER BY id LIMIT ?",
			sUserId, sFilePath, childPattern(sFilePath), offsetFrom, limit <= 0 ? Integer.MAX_VALUE : limit);
		// An empty page returns offsetFrom, so the caller stays where it was.
		return new FileQueryResult(l, l.isEmpty() ? offsetFrom : l.get(l.size() - 1).getFileId());
	}

	/** A job's records below a path whose field matches a pattern ('*' and '?' wildcards). */
	public FileQueryResult searchBy(String sUserId, String sFilePath, SearchField searchField, String searchCriteria,
									boolean showAllFields)
		throws ChunkException
	{
		// Escaping has to come before the wildcard change, else the % and _ put in for '*' and '?'
		// would be escaped as well. E.g. "a_*.txt" becomes "a\_%.txt".
		String like = searchCriteria.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_").replace('*', '%').replace('?', '_');
		// The column name comes from searchField and is put into the SQL text; the CAST lets
		// numeric columns match a text pattern.
		List<BackupFile> l = query("WHERE job = ? AND (path = ? OR path LIKE ? ESCAPE '\\') AND CAST(" + searchField.getColumn()
			+ " AS TEXT) LIKE ? ESCAPE '\\' ORDER BY path", sUserId, sFilePath, childPattern(sFilePath), like);
		return new FileQueryResult(l, l.isEmpty() ? 0 : l.get(l.size() - 1).getFileId());
	}

	/** The stored data of a job's record of a path as one block. */
	public BlockInfo getBlocks(String sUserId, String sFilePath, long compressBlockMaxSize, int nBlocksInlineDelete,
							   int blockRemoveDelete, boolean blockQueuelockTimeout, boolean isLargeFile, boolean autoCloned)
		throws ChunkException
	{
		final BackupFile f = getFile(sUserId, sFilePath, FileType.FILE);
		return f == null ? null : new RecordBlock(f);
	}

	/** A record's stored data as one unencrypted block in its job's folder. */
	private class RecordBlock
		implements BlockInfo
	{
		private final BackupFile f;

		RecordBlock(BackupFile f)
		{
			this.f = f;
		}

		public boolean isSplit() { return false; }

		public String getIndexKey() { return fileTable; }

		public long getFileId() { return f.getFileId(); }

		public long getChunkId() { return 0; }

		public long getBackupByJob() { return 0; }

		public int getBlockSeq() { return 0; }

		public int getChunkNo() { return 0; }

		public long getOffset() { return 0; }

		/**
		 * Sizes above Integer.MAX_VALUE are capped at it.
		 */
		public int getLength() { return (int) Math.min(Integer.MAX_VALUE, f.getCompressedSize()); }

		public int getOriginalLength() { return (int) Math.min(Integer.MAX_VALUE, f.getSize()); }

		public boolean isSupportBlockEncrypt() { return false; }

		public boolean isZeroChunk() { return f.getSize() == 0; }

		public long getFileOffset() { return 0; }

		public long getCrypto() { return 0; }

		/**
		 * 0 when there is no job or the job has no destination.
		 */
		public long getDestId() { return job == null || job.size() == 0 ? 0 : job.getDestinationId(0); }

		public boolean isSharedBlock() { return f.isShared(); }

		public String getBakFilePath() { return getStoredFile(f, 0).getPath(); }

		public boolean isSupportDedupe() { return false; }

		public RawChecksum getRawChecksum() { return null; }

		public RestoreDrillStatus getRestoreDrillStatus() { return null; }

		public RestoreDrillStatusReason getRestoreDrillStatusReason() { return null; }

		public long getRestoreDrillJob() { return 0; }
	}

	// ---- sums

	public long sumFileCount()
		throws ChunkException
	{
		// Everything but folders counts as a file.
		return count("SELECT COUNT(*) FROM " + fileTable + " WHERE type <> ?", FileType.DIR.getCode());
	}

	public long sumFileSize()
		throws ChunkException
	{
		// TOTAL sums as a real number, which count reads back as a long.
		return count("SELECT TOTAL(size) FROM " + fileTable);
	}

	/** The stored data files: a record with data has one. */
	public long sumChunkCount()
		throws ChunkException
	{
		return count("SELECT COUNT(*) FROM " + fileTable + " WHERE comp_size > 0");
	}

	public long sumChunkSize()
		throws ChunkException
	{
		return count("SELECT TOTAL(comp_size) FROM " + fileTable);
	}

	/** The levels of groups of blockGroupSize records that hold all records. */
	public int getBlockLevel(long blockGroupSize)
		throws ChunkException
	{
		long n = getRecordCount();
		int level = 0;
		// E.g. 1000 records in groups of 10: 100 groups (level 1), then 10 (level 2), which is not
		// more than 10, so 2. A group size of 0 or 1 gives 0.
		while (blockGroupSize > 1 && n > blockGroupSize)
		{
			n = (n + blockGroupSize - 1) / blockGroupSize;
			level++;
		}
		return level;
	}

	// ---- stored data

	/** The path of a record's stored data (its part number part; 0: the first) under the clone folder. */
	public String getStoragePath(BackupFile file, int part)
	{
		// The backup date is the first folder; a path without a leading "/" gets one. E.g. date D
		// and "/a/b.txt" give "D/a/b.txt", and part 2 gives "D/a/b.txt.2".
		String p = file.getBackupDate() + (file.getFullPath().startsWith("/") ? "" : "/") + file.getFullPath();
		return part == 0 ? p : p + "." + part;
	}

	protected File getStoredFile(BackupFile file, int part)
	{
		return new File(cloneDir, getStoragePath(file, part));
	}

	/** A record's stored data (its part number part), read from the clone folder. */
	protected InputStream openStored(BackupFile file, int part)
		throws IOException
	{
		return new FileInputStream(getStoredFile(file, part));
	}

	/** Writes a record's stored data to the target. */
	public void restoreFile(String sID, String sFilePath, BackupFile bf, OutputTarget outputStream, String sk, String sSalt,
							KeyProvider kjSource, BackupSummaryStats summaryStats, boolean optional, boolean offsetFrom,
							boolean tryBothDirections, int chunkCount, String staticTempFileKey)
	{
		// Both streams are closed by the try; the statistics count the record only after the whole
		// copy.
		try (InputStream in = openStored(bf, 0); OutputStream out = outputStream.getOutputStream())
		{
			in.transferTo(out);
			if (summaryStats != null)
			{
				summaryStats.addFile(bf);
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Failed to restore \"" + bf.getFullPath() + "\": " + e.getMessage(), e);
		}
	}

	/** Keeps a copy of a record's stored data as the copy's stored data. */
	protected boolean saveCopy(BackupFile file, BackupFile copyOfFile)
		throws BackupException
	{
		try
		{
			File to = getStoredFile(copyOfFile, 0);
			// Files.copy makes no folders, so the target's are created first; an existing copy is
			// overwritten.
			to.getParentFile().mkdirs();
			Files.copy(getStoredFile(file, 0).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			throw new BackupException("Failed to copy \"" + file.getFullPath() + "\": " + e.getMessage(), e);
		}
	}

	/** Deletes the stored data of a record. */
	public boolean deleteFileChunks(BackupFile bf, BackupStats2 job_stats, boolean skip_delta_file, boolean useSubIndex)
		throws BackupException
	{
		deleteBackupFiles(bf, job_stats, skip_delta_file, useSubIndex);
		return true;
	}

	protected void deleteBackupFiles(BackupFile file, BackupStats2 job_stats, boolean skip_delta_file, boolean useSubIndex)
	{
		deleteChunk(file, job_stats, 0, 0, skip_delta_file);
	}

	/** Deletes the stored part (index) of a record. */
	public void deleteChunk(BackupFile file, BackupStats2 stats, long chunkId, int index, boolean skipDeltaFile)
	{
		// With skipDeltaFile a delta record keeps its data.
		if (skipDeltaFile && file.isDelta())
		{
			return;
		}
		// A file that is not there or cannot be deleted is neither reported nor taken out of the
		// statistics.
		if (!getStoredFile(file, index).delete())
		{
			return;
		}
		if (chunkCallback != null)
		{
			chunkCallback.chunkDeleted(file, index);
		}
		// Only part 0 changes the statistics, so a record with several parts counts once.
		if (stats != null && index == 0)
		{
			stats.removeFile(file);
		}
	}

	/** Whether delta blocks are deleted by their chunk alone (without updating the delta record). */
	public boolean needsChunkWorkaround()
	{
		return "true".equals(getSetting("chunk.workaround"));
	}

	/** Whether the record stands in a sub-index other than this one. */
	public boolean existsInSubIndex(BackupFile file, boolean useSubIndex)
		throws ChunkException
	{
		FileIndex sub = getIndexFor(file.getJobName(), file.getFullPath());
		// As long as getIndex returns this, this is false; only a subclass that routes the path to
		// another index makes it true.
		return useSubIndex && sub != this && sub.getRecordId(file, false) > 0;
	}

	/** Records the client whose local copy of the index this is (its stored data stays on the destination). */
	protected void updateLocal(CloudManager manager, String sClientId)
	{
		setSetting("client.id", sClientId);
	}

	/** Drops the records marked removed. */
	public void purge(String cleanupComponentType, String stubServerSet, boolean isIgnoreCleanup)
		throws ChunkException
	{
		update("DELETE FROM " + fileTable + " WHERE (flags & ?) <> 0", BackupFile.REMOVED);
	}

	/** Drops a former job's records of a backup date. */
	public void deleteVersion(String candidateDate)
		throws ChunkException
	{
		// Records of "Current" are never dropped here.
		update("DELETE FROM " + fileTable + " WHERE job <> ? AND backup_date = ?", CURRENT, candidateDate);
	}

	// ---- sub indexes: the base index serves every path

	public FileIndex getIndex(String userId, String filePath, boolean autoCloned)
	{
		return this;
	}

	public FileIndex getIndexFor(String jobName, String path)
	{
		return getIndex(jobName, path, false);
	}

	public void checkSubIndex(BackupFile bf)
		throws BackupException
	{
	}

	// ---- queue

	public void queueFile(String userId, BackupFile spo, long currentIndex)
	{
		if (spo.getJobName() == null)
		{
			// The job is set when queued, as insertFile would do on insert.
			spo.setJobId(userId);
		}
		queue.add(spo);
	}

	/** Adds the queued records from startIndex on. */
	protected void writeFiles(List fileBufferItems, int startIndex, long lastKnownFileId)
		throws BackupStreamException, SQLException
	{
		for (int i = startIndex; i < fileBufferItems.size(); i++)
		{
			BackupFile f = (BackupFile) fileBufferItems.get(i);
			try
			{
				insertFile(f.getJobName(), f, false);
			}
			catch (IndexUpdateException | ChunkException e)
			{
				throw new BackupStreamException(e.getMessage());
			}
		}
	}

	/** Writes the queued records. */
	public void flushQueue()
		throws BackupStreamException, SQLException
	{
		// Written from a copy; the queue is cleared only after every record is in, so a failure
		// leaves the queue as it was.
		writeFiles(new ArrayList(queue), 0, 0);
		queue.clear();
	}

	// ---- jobs, sequence, settings, audit

	public synchronized int nextSequence()
	{
		// Returns the value before the increment.
		return sequence++;
	}

	public int getSequence()
	{
		return sequence;
	}

	/** The next sequence number of the current job (the job table's). */
	public int getJobSequence()
	{
		// 1 when the job table is empty.
		return (int) count("SELECT COALESCE(MAX(seq), 0) + 1 FROM " + idxTable);
	}

	public void updateJobSequence(String jobId, int seq)
	{
		update("INSERT OR REPLACE INTO " + idxTable + " (job, seq) VALUES (?, ?)", jobId, seq);
	}

	public void setLimit(String userId, int numOfBudgets)
		throws ChunkException
	{
		// Kept as the setting "limit." plus the user id.
		setSetting("limit." + userId, String.valueOf(numOfBudgets));
	}

	public void setCallback(IndexCallback callback, boolean isAuditTrail)
		throws ChunkException
	{
		this.callback = callback;
		this.auditTrail = isAuditTrail;
	}

	/** Records an operation on the index in its audit trail. */
	public void recordOperation(String jobId, OperationType operation, ClientType clientType, Object context)
	{
		// The key joins job and operation (job J and operation O give "J:O"), one key per pair,
		// which getAuditEntries groups by.
		update("INSERT INTO audit (rkey, time, job, op, client) VALUES (?, ?, ?, ?, ?)", jobId + ":" + operation,
			System.currentTimeMillis(), jobId, operation.name(), clientType.name());
	}

	/** The latest audit entry per job and operation (none without an audit trail). */
	public List getAuditEntries(boolean isAuditTrail)
	{
		List l = new ArrayList();
		if (!isAuditTrail)
		{
			return l;
		}
		// SQLite takes the bare columns of a MAX() group from the row holding the maximum, so each
		// entry is the latest of its job and operation.
		try (PreparedStatement ps = connection.prepareStatement("SELECT rkey, MAX(time), job, op, client FROM audit GROUP BY rkey");
			 ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				l.add(new AuditEntry(rs.getString(1), rs.getLong(2), rs.getString(3), rs.getString(4), rs.getString(5)));
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
		return l;
	}

	public void setChunkBufferQueueSize(int bufferSize)
	{
		this.chunkBufferQueueSize = bufferSize;
	}

	protected void logSettings(String sName, boolean bFlag, int iFirst, int iSecond, int iThird, String info)
	{
		logger.logInfo("[" + sName + "] enabled=" + bFlag + ", " + iFirst + "/" + iSecond + "/" + iThird + ", " + info);
	}

	public String getSetting(String name)
	{
		try (PreparedStatement ps = connection.prepareStatement("SELECT value FROM settings WHERE name = ?"))
		{
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
		catch (SQLException e)
		{
			// A read failure looks the same as a missing setting.
			return null;
		}
	}

	public void setSetting(String name, String value)
	{
		update("INSERT OR REPLACE INTO settings (name, value) VALUES (?, ?)", name, value);
	}

	/** Stores the given index settings in the index when enabled. */
	public void applySettings(java.util.Properties settings, boolean enabled)
	{
		if (enabled)
		{
			for (String name : settings.stringPropertyNames())
			{
				setSetting(name, settings.getProperty(name));
			}
		}
	}

	public String toString()
	{
		return "FileIndex[" + dbPath + ", " + fileTable + "]";
	}

	// ---- SQL

	private static String childPattern(String path)
	{
		String p = path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
		// Backslash, % and _ are escaped for ESCAPE '\', then "/%" is added: "/a_b" gives
		// "/a\_b/%", which matches "/a_b/c" but neither "/axb/c" nor "/a_b" itself; "/" gives
		// "/%".
		return (p.endsWith("/") ? p : p + "/") + "%";
	}

	/** The type code the index keeps for a record (a plain file's: "F"). */
	private static String code(BackupFile f)
	{
		// A record without a type code is stored with the plain file's code; read() turns that
		// code back into no type.
		return FileType.fromCode(f.getType()).getCode();
	}

	private void bind(PreparedStatement ps, BackupFile f)
		throws SQLException
	{
		ps.setString(1, f.getJobName());
		ps.setString(2, f.getFullPath());
		ps.setString(3, f.getParentPath());
		ps.setString(4, code(f));
		ps.setString(5, f.getBackupDate());
		ps.setString(6, f.getBaseDate());
		ps.setLong(7, f.getSize());
		ps.setLong(8, f.getCompressedSize());
		ps.setLong(9, f.getLastModified());
		ps.setLong(10, f.getChecksum());
		ps.setLong(11, f.getLastCheckedTime());
		ps.setString(12, f.getHash());
		ps.setString(13, f.getReferences());
		ps.setString(14, f.getLinkedKey());
		ps.setInt(15, f.getFlags());
		ps.setString(16, f.getSubIndexName());
		ps.setLong(17, f.getDeltaRawSize());
		ps.setLong(18, f.getDeltaCompSize());
		ps.setLong(19, f.getMarkerId());
	}

	private BackupFile read(ResultSet rs)
		throws SQLException
	{
		// Column numbers follow COLUMNS: 1 id, 2 job, 3 path, 8 size, 10 modified; column 4
		// (parent) is not read back.
		BackupFile f = new BackupFile(rs.getLong(1), rs.getString(3), rs.getLong(8), rs.getLong(10));
		f.setJobId(rs.getString(2));
		// The plain file's code reads back as no type, which is how such records are handed to
		// bind; code() gives the code again on the next write.
		f.setType(FileType.FILE.matches(rs.getString(5)) ? null : rs.getString(5));
		f.setBackupDate(rs.getString(6));
		f.setBaseDate(rs.getString(7));
		f.setCompressedSize(rs.getLong(9));
		f.setChecksum(rs.getLong(11));
		f.setLastCheckedTime(rs.getLong(12));
		f.setHash(rs.getString(13));
		f.setReferences(rs.getString(14));
		f.setLinkedKey(rs.getString(15));
		f.setFlags(rs.getInt(16));
		f.setSubIndexName(rs.getString(17));
		f.setDeltaSizes(rs.getLong(18), rs.getLong(19));
		f.setMarkerId(rs.getLong(20));
		// Without a clone folder a record gets no stored file.
		if (cloneDir != null)
		{
			f.setFile(getStoredFile(f, 0));
		}
		return f;
	}

	private PreparedStatement prepare(String sql, Object... args)
		throws SQLException
	{
		if (connection == null)
		{
			// Thrown as an SQLException, so each caller's own handling covers a closed index.
			throw new SQLException("Index \"" + dbPath + "\" is not open");
		}
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
		{
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}

	protected List<BackupFile> query(String where, Object... args)
	{
		List<BackupFile> l = new ArrayList<BackupFile>();
		try (PreparedStatement ps = prepare("SELECT " + COLUMNS + " FROM " + fileTable + " " + where, args);
			 ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				l.add(read(rs));
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Failed to read index \"" + dbPath + "\": " + e.getMessage(), e);
		}
		return l;
	}

	private long count(String sql, Object... args)
	{
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery())
		{
			// Only the first column of the first row counts; no row gives 0. TOTAL() gives 0.0
			// rather than NULL on no rows, read here as 0.
			return rs.next() ? rs.getLong(1) : 0;
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Failed to read index \"" + dbPath + "\": " + e.getMessage(), e);
		}
	}

	private String text(String sql)
	{
		try (PreparedStatement ps = prepare(sql); ResultSet rs = ps.executeQuery())
		{
			return rs.next() ? rs.getString(1) : null;
		}
		catch (SQLException e)
		{
			// The message is returned in place of a result, so a check that failed to run never
			// reads as "ok".
			return e.getMessage();
		}
	}

	private void execute(String sql)
	{
		try (Statement s = connection.createStatement())
		{
			s.execute(sql);
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Failed to update index \"" + dbPath + "\": " + e.getMessage(), e);
		}
	}

	private int update(String sql, Object... args)
	{
		try (PreparedStatement ps = prepare(sql, args))
		{
			return ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Failed to update index \"" + dbPath + "\": " + e.getMessage(), e);
		}
	}

	private static BackupFile copyOf(BackupFile f)
	{
		BackupFile c = new BackupFile(f.getFileId(), f.getFullPath(), f.getSize(), f.getLastModified());
		c.setJobId(f.getJobName());
		c.setType(f.getType());
		c.setBackupDate(f.getBackupDate());
		c.setBaseDate(f.getBaseDate());
		c.setCompressedSize(f.getCompressedSize());
		c.setChecksum(f.getChecksum());
		c.setHash(f.getHash());
		c.setFlags(f.getFlags());
		c.setDeltaSizes(f.getDeltaRawSize(), f.getDeltaCompSize());
		return c;
	}

	/** The records of a query, read at once, as a cursor. */
	protected FileEntryIterator iterate(String where, Object... args)
	{
		// All rows are read into memory at once; the cursor holds no database resources.
		return new ListIterator(query(where, args));
	}

	private static FileEntryIterator filtered(final FileEntryIterator it, final Object filter)
	{
		if (filter == null)
		{
			return it;
		}
		List<BackupFile> l = new ArrayList<BackupFile>();
		try
		{
			while (it.hasNext())
			{
				BackupFile f = it.nextFile();
				// The filter must be a RecordFilter or an EntryFilter; any other type throws
				// ClassCastException. The source is drained and closed either way.
				if (filter instanceof RecordFilter ? ((RecordFilter) filter).accept(f) : ((EntryFilter) filter).accept(f))
				{
					l.add(f);
				}
			}
		}
		finally
		{
			it.close();
		}
		return new ListIterator(l);
	}

	private static class ListIterator
		implements FileEntryIterator
	{
		private final List<BackupFile> list;

		private int next;

		private String indexKey = "";

		ListIterator(List<BackupFile> list)
		{
			this.list = list;
		}

		public boolean hasNext()
		{
			return next < list.size();
		}

		public Object next()
		{
			return nextFile();
		}

		public BackupFile nextFile()
		{
			if (!hasNext())
			{
				throw new NoSuchElementException();
			}
			return list.get(next++);
		}

		public void close()
		{
			// Closing only ends the iteration.
			next = list.size();
		}

		public void setIndexKey(String indexKey)
		{
			this.indexKey = indexKey;
		}
	}

	// ---- retention (RetentionPolicyExecutor): a record's version lives from its backup date (its
	// start job) until the job it belongs to (its end job: "Current" while it is the latest)

	/** The jobs the index holds records of, in order (the former jobs' ids, then "Current"). */
	public ArrayList listJobs(boolean remote)
	{
		ArrayList jobs = new ArrayList(getJobs());
		// Natural order: job ids of the "yyyy-MM-dd-HH-mm-ss" form start with digits, which sort
		// before "Current".
		java.util.Collections.sort(jobs);
		return jobs;
	}

	/** The records of a job. */
	public BackupFileIterator listJobFiles(String jobName, boolean remote)
	{
		return new BackupFileIterator(toList(iterateJob(jobName, false)).iterator(), null);
	}

	/** The records of a job in a folder that the filter takes. */
	public BackupFileIterator listFiles(String jobName, String path, EntryFilter filter, boolean remote, boolean recursive)
	{
		return new BackupFileIterator(toList(filtered(listEntries(jobName, path), filter)).iterator(), null);
	}

	private static List toList(Iterator it)
	{
		List l = new ArrayList();
		try
		{
			while (it.hasNext())
			{
				l.add(it.next());
			}
		}
		finally
		{
			if (it instanceof com.ixdaria.ani.util.CloseableIterator)
			{
				((com.ixdaria.ani.util.CloseableIterator) it).close();
			}
		}
		return l;
	}

	/** The size of a job's records; -1 when the job holds none. */
	public long getJobSize(String jobName)
	{
		// -1 tells a job without records apart from one whose records are all empty (0).
		return count("SELECT COUNT(*) FROM " + fileTable + " WHERE job = ?", jobName) == 0 ? -1
			: count("SELECT COALESCE(SUM(size), 0) FROM " + fileTable + " WHERE job = ?", jobName);
	}

	/** Removes a job: its records and its entry in the job table. */
	public void deleteJob(String backupSetId, String jobName, boolean remote)
	{
		// The records go first, then the job table entry.
		update("DELETE FROM " + fileTable + " WHERE job = ?", jobName);
		update("DELETE FROM " + idxTable + " WHERE job = ?", jobName);
	}

	/** The time of a record's end job (its job's id); 0 for a current record. */
	public long getVersionTime(BackupFile file, boolean remote)
	{
		try
		{
			// Job names of this pattern are read in the default time zone; "Current" and any other
			// name that does not parse give 0.
			return new java.text.SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(file.getJobName()).getTime();
		}
		catch (java.text.ParseException e)
		{
			return 0;
		}
	}

	/** The record of a path in a job (null: none). */
	public BackupFile getVersion(String jobName, String path, long time, boolean remote)
	{
		FileEntryIterator it = iterate("WHERE job = ? AND path = ?", jobName, path);
		try
		{
			return it.hasNext() ? (BackupFile) it.next() : null;
		}
		finally
		{
			it.close();
		}
	}

	/** Whether the record's version (its path in its job) is gone from the index. */
	public boolean isVersionRemoved(BackupFile file, long time, boolean remote)
	{
		return getVersion(file.getJobName(), file.getFullPath(), time, remote) == null;
	}

	/** Whether the index keeps the advanced retention's run records. */
	public boolean isRunRecordSupported()
	{
		return true;
	}

	/** The advanced retention's run record of a job (RunRecordXml), null when none was written. */
	public String readRunRecord(String jobName)
	{
		// Run records are kept in the settings table under "runRecord." plus the job name.
		return getSetting("runRecord." + jobName);
	}

	public void writeRunRecord(String jobName, String content)
	{
		setSetting("runRecord." + jobName, content);
	}
}
