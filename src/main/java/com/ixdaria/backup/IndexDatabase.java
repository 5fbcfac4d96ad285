package com.ixdaria.backup;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An index file of backup file entries (SQLite): each entry is a row keyed by its file id, with
 * the set it is kept in ("Current" or a job), its path, its parent path, its file type and job,
 * and the entry itself as text. Writes stay in one transaction until flushed; the tasks of a job share
 * it, one call at a time.
 */
public class IndexDatabase implements EntryOwner
{
	protected final File file;

	private Connection conn;

	private boolean changed;

	public IndexDatabase(File file) throws StorageException
	{
		this.file = file;
		open();
	}

	private synchronized void open() throws StorageException
	{
		try
		{
			// The tables and indexes are made only if absent, so reopening an existing index keeps
			// its rows.
			conn = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
			try (Statement st = conn.createStatement())
			{
				st.executeUpdate("CREATE TABLE IF NOT EXISTS entry (file_id INTEGER PRIMARY KEY AUTOINCREMENT, in_job TEXT NOT NULL, path TEXT NOT NULL, parent TEXT, file_type TEXT, exist_after TEXT, data TEXT NOT NULL)");
				// Serves find() and tree(), which look up by set and path.
				st.executeUpdate("CREATE INDEX IF NOT EXISTS entry_path ON entry (in_job, path)");
				// Serves children(), which looks up by set and parent.
				st.executeUpdate("CREATE INDEX IF NOT EXISTS entry_parent ON entry (in_job, parent)");
			}
			// Switched off after the schema is made, so every later write stays in one transaction
			// until flush().
			conn.setAutoCommit(false);
		}
		catch (SQLException e)
		{
			throw new StorageException("Cannot open the index " + file, e);
		}
	}

	/**
	 * Reopens after close() or release(); every access goes through here rather than the field.
	 */
	private synchronized Connection conn() throws StorageException
	{
		if (conn == null)
		{
			open();
		}
		return conn;
	}

	public String getName()
	{
		String n = file.getName();
		int dot = n.lastIndexOf('.');
		// Drops only the last extension: "Job1.db" gives "Job1" and "a.b.db" gives "a.b". A name
		// without a dot stays whole.
		return dot < 0 ? n : n.substring(0, dot);
	}

	public String getFilePath()
	{
		return file.getPath();
	}

	/**
	 * Adds an entry; it gets a new file id.
	 */
	public synchronized void insert(BackupFileEntry bf) throws StorageException
	{
		// The data starts empty. The update() at the end writes the entry's text once the new file
		// id has been set on it.
		try (PreparedStatement ps = conn().prepareStatement("INSERT INTO entry (in_job, path, parent, file_type, exist_after, data) VALUES (?, ?, ?, ?, ?, '')", Statement.RETURN_GENERATED_KEYS))
		{
			ps.setString(1, bf.getInJob());
			ps.setString(2, bf.getPath());
			ps.setString(3, BackupFileEntry.parentOf(bf.getPath()));
			ps.setString(4, bf.getFileType());
			ps.setString(5, bf.getExistAfter());
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys())
			{
				// Expects exactly one generated key for the single row.
				rs.next();
				bf.setFileId(rs.getInt(1));
			}
			changed = true;
		}
		catch (SQLException e)
		{
			throw new StorageException("Cannot add " + bf + " to the index " + file, e);
		}
		update(bf);
	}

	public void add(BackupFileEntry bf) throws StorageException
	{
		// Resetting the id forces a new row even when the entry had one.
		bf.setFileId(-1);
		insert(bf);
	}

	/**
	 * Writes an entry over its row (by file id); an entry without a row is added.
	 */
	public synchronized void update(BackupFileEntry bf) throws StorageException
	{
		// Any negative id means the entry has no row yet.
		if (bf.getFileId() < 0)
		{
			insert(bf);
			return;
		}
		try (PreparedStatement ps = conn().prepareStatement("UPDATE entry SET in_job = ?, path = ?, parent = ?, file_type = ?, exist_after = ?, data = ? WHERE file_id = ?"))
		{
			ps.setString(1, bf.getInJob());
			ps.setString(2, bf.getPath());
			ps.setString(3, BackupFileEntry.parentOf(bf.getPath()));
			ps.setString(4, bf.getFileType());
			ps.setString(5, bf.getExistAfter());
			ps.setString(6, bf.toText());
			ps.setInt(7, bf.getFileId());
			// A row removed since the entry was read matches nothing, so the entry gets a new row
			// and a new id.
			if (ps.executeUpdate() == 0)
			{
				bf.setFileId(-1);
				insert(bf);
			}
			changed = true;
		}
		catch (SQLException e)
		{
			throw new StorageException("Cannot write " + bf + " to the index " + file, e);
		}
	}

	/**
	 * Puts newBf in oldBf's place: with keepId (or when both are one entry) in its row, else
	 * oldBf's row is removed and newBf added.
	 */
	public synchronized void replace(BackupFileEntry oldBf, BackupFileEntry newBf, boolean keepId) throws StorageException
	{
		// Only here does newBf keep oldBf's id; otherwise it gets a new one.
		if (keepId || oldBf == newBf)
		{
			newBf.setFileId(oldBf.getFileId());
			update(newBf);
			return;
		}
		// The delete and the insert share the open transaction, so neither is committed before
		// flush().
		delete(oldBf);
		newBf.setFileId(-1);
		insert(newBf);
	}

	public synchronized void delete(BackupFileEntry bf) throws StorageException
	{
		try (PreparedStatement ps = conn().prepareStatement("DELETE FROM entry WHERE file_id = ?"))
		{
			// An entry without a row deletes nothing but still marks the index changed.
			ps.setInt(1, bf.getFileId());
			ps.executeUpdate();
			changed = true;
		}
		catch (SQLException e)
		{
			throw new StorageException("Cannot remove " + bf + " from the index " + file, e);
		}
	}

	private synchronized List<BackupFileEntry> query(String where, String... args) throws StorageException
	{
		List<BackupFileEntry> list = new ArrayList<BackupFileEntry>();
		// The where part is built only by this class: it is empty or starts with a space, and its
		// "?" are bound from args in order. The versions of one path come out together.
		try (PreparedStatement ps = conn().prepareStatement("SELECT file_id, data FROM entry" + where + " ORDER BY path, exist_after, file_id"))
		{
			for (int i = 0; i < args.length; i++)
			{
				ps.setString(i + 1, args[i]);
			}
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					// The entry comes from its text; the id and the owner come from the row and
					// this index.
					BackupFileEntry bf = BackupFileEntry.fromText(rs.getString(2));
					bf.setFileId(rs.getInt(1));
					bf.setOwner(this);
					list.add(bf);
				}
			}
		}
		catch (SQLException e)
		{
			throw new StorageException("Cannot read the index " + file, e);
		}
		return list;
	}

	/**
	 * The versions of a path in a set, oldest job first.
	 */
	public List<BackupFileEntry> find(String inJob, String path) throws StorageException
	{
		return query(" WHERE in_job = ? AND path = ?", inJob, path);
	}

	/**
	 * The entries of a set whose parent is the path.
	 */
	public List<BackupFileEntry> children(String inJob, String parent) throws StorageException
	{
		return query(" WHERE in_job = ? AND parent = ?", inJob, parent);
	}

	/**
	 * The entries of a set at or below the path.
	 */
	public List<BackupFileEntry> tree(String inJob, String path) throws StorageException
	{
		// A path ending in a separator is used as it is; otherwise its own kind of separator is
		// added. So "a/b" matches "a/b" and "a/b/c" but not "a/bc".
		String sep = path.endsWith("/") || path.endsWith("\\") ? "" : (path.indexOf('\\') >= 0 ? "\\" : "/");
		List<BackupFileEntry> list = new ArrayList<BackupFileEntry>();
		// substr is 1-based here, so the first length(prefix) characters must equal the prefix.
		for (BackupFileEntry bf : query(" WHERE in_job = ? AND (path = ? OR substr(path, 1, length(?)) = ?)", inJob, path, path + sep, path + sep))
		{
			list.add(bf);
		}
		return list;
	}

	public List<BackupFileEntry> all() throws StorageException
	{
		return query("");
	}

	/**
	 * The names of the sets the index holds.
	 */
	public synchronized List<String> sets() throws StorageException
	{
		List<String> list = new ArrayList<String>();
		try (PreparedStatement ps = conn().prepareStatement("SELECT DISTINCT in_job FROM entry ORDER BY in_job"); ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				list.add(rs.getString(1));
			}
		}
		catch (SQLException e)
		{
			throw new StorageException("Cannot read the index " + file, e);
		}
		return list;
	}

	public EntryCursor iterateEntries() throws StorageException
	{
		// Reads every row up front, so the cursor holds all entries in memory.
		return new ListCursor(all());
	}

	public boolean hasChanges()
	{
		// Set by insert, update and delete, and cleared only by a successful flush().
		return changed;
	}

	/**
	 * Commits the writes so far.
	 */
	public synchronized void flush() throws StorageException
	{
		// With no connection there is nothing to commit, and changed is left as it is.
		if (conn == null)
		{
			return;
		}
		try
		{
			conn.commit();
			changed = false;
		}
		catch (SQLException e)
		{
			throw new StorageException("Cannot save the index " + file, e);
		}
	}

	/**
	 * Commits and copies the index file to another file.
	 */
	public synchronized void copyTo(File target) throws java.io.IOException
	{
		// Flushed first so the copy holds every write so far. An existing target is overwritten.
		flush();
		java.nio.file.Files.copy(file.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Commits and closes the file; the next use opens it again.
	 */
	public void release() throws StorageException
	{
		// Flushed before closing because JDBC leaves it to the driver what close() does with an
		// open transaction.
		flush();
		close();
	}

	public synchronized void close() throws StorageException
	{
		if (conn == null)
		{
			return;
		}
		try
		{
			conn.close();
		}
		catch (SQLException e)
		{
			throw new StorageException("Cannot close the index " + file, e);
		}
		finally
		{
			// Cleared even when closing fails, so the next call opens a new connection.
			conn = null;
		}
	}

	/**
	 * The XML sub-index file of the key in this index's folder.
	 */
	public LegacySubIndex getLegacySubIndex(String key, boolean create) throws StorageException
	{
		// Lies beside the index file: key "Job1" gives "Job1.xml" in the same folder.
		return new LegacySubIndex(new File(file.getParentFile(), key + ".xml"), create);
	}

	/**
	 * The XML form of the main index ("index.xml").
	 */
	public LegacySubIndex getCurrentIndex() throws StorageException
	{
		return getLegacySubIndex("index", true);
	}

	/**
	 * A cursor over entries read already.
	 */
	public static class ListCursor implements EntryCursor
	{
		private final Iterator<BackupFileEntry> it;

		public ListCursor(List<BackupFileEntry> list)
		{
			// The list must not change while the cursor is in use.
			this.it = list.iterator();
		}

		public boolean hasNext()
		{
			return it.hasNext();
		}

		public Object next()
		{
			return it.next();
		}

		public BackupFileEntry nextEntry()
		{
			return it.next();
		}

		/**
		 * Nothing to release, since the entries are read already.
		 */
		public void close()
		{
		}
	}
}
