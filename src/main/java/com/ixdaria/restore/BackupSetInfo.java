package com.ixdaria.restore;

import com.ixdaria.ani.util.CloseableIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open backup set a restore reads from: its index and destinations, shared by the restore
 * tasks, the request lists and the download listener. It also keeps the restore's named id sets
 * ("tmpStore": the blocks and files a task has taken), so two tasks never restore the same one.
 * Further members are added with the callers that are brought into the build.
 */
public class BackupSetInfo
{
	private final Map<String, Set<Long>> reserved = new ConcurrentHashMap<String, Set<Long>>();

	private final Connection index;

	private final File dataDir;

	private final long destId;

	private final BlockMap blockMap = new BlockMap();

	/**
	 * @param index the set's index database (its tables dirPath, file, blockFile, chunk and
	 *        fileChunkMap)
	 * @param dataDir the folder of the destination that holds the stored data of the job read
	 * @param destId the destination's id, part of every chunk's id in the restore cache
	 */
	public BackupSetInfo(Connection index, File dataDir, long destId)
	{
		this.index = index;
		this.dataDir = dataDir;
		this.destId = destId;
	}

	/**
	 * Whether the file at the given full path lies at or under the filter path.
	 */
	public boolean matchesPath(String filterPath, byte type, String fullPath, String name)
	{
		String f = filterPath.endsWith("/") ? filterPath : filterPath + "/";
		return fullPath.equals(filterPath) || fullPath.startsWith(f);
	}

	/**
	 * The chunks of a file's stored data, in the order of their offsets, as the given statement
	 * reads them from the chunk table for the file's block file.
	 */
	public Iterator queryChunks(QueryChunkBlockInfoV2Statement statement, FileRequest request) throws DatabaseException
	{
		List<ChunkOwner> chunks = new ArrayList<ChunkOwner>();
		try
		{
			String name = null;
			long job = 0;
			int seq = 0;
			PreparedStatement ps = index.prepareStatement("SELECT f.name, b.backup_by_job, b.block_seq FROM file f"
				+ " INNER JOIN fileChunkMap m ON m.file_id = f.id INNER JOIN chunk c ON c.id = m.chunk_id"
				+ " INNER JOIN blockFile b ON b.id = c.block_id WHERE f.id = ?");
			try
			{
				ps.setLong(1, request.getFileId());
				ResultSet rs = ps.executeQuery();
				if (!rs.next())
					return new ListIterator(chunks);
				name = rs.getString(1);
				job = rs.getLong(2);
				seq = rs.getInt(3);
			}
			finally
			{
				ps.close();
			}
			V2ChunkBlockParams params = new V2ChunkBlockParams(job, seq);
			MappedStatement st = statement.getStatement(params);
			PreparedStatement cs = st.prepare(index);
			try
			{
				st.setParameters(cs, params);
				ResultSet rs = cs.executeQuery();
				while (rs.next())
				{
					ChunkBlockRecord r = (ChunkBlockRecord) st.mapRow(rs, "chunk", "");
					chunks.add(new ChunkOwner(destId + ":" + r.id, r.offset, r.length, 0L, null, String.valueOf(destId),
						request.getParentPath(), String.valueOf(job), name));
				}
			}
			finally
			{
				st.release(cs);
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException("[BackupSetInfo.queryChunks] " + e.getMessage(), e);
		}
		return new ListIterator(chunks);
	}

	/**
	 * The chunks of a v3 group (the block file of the group's job, sequence and chunk number), in
	 * the order of their offsets in its bak file, as the given statement reads them.
	 */
	public Iterator queryGroupChunks(QueryChunkBlockInfoV3Statement statement, ChunkInfo group) throws DatabaseException
	{
		List<ChunkOwner> chunks = new ArrayList<ChunkOwner>();
		V3ChunkBlockParams params = new V3ChunkBlockParams(group.getBackupByJob(), group.getGroupSeq(), group.getChunkNo(), group.isSharedBlock());
		MappedStatement st = statement.getStatement(params);
		try
		{
			PreparedStatement cs = st.prepare(index);
			try
			{
				st.setParameters(cs, params);
				ResultSet rs = cs.executeQuery();
				while (rs.next())
				{
					ChunkBlockRecord r = (ChunkBlockRecord) st.mapRow(rs, "chunk", "");
					chunks.add(new ChunkOwner(destId + ":" + r.id, r.offset, r.length));
				}
			}
			finally
			{
				st.release(cs);
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException("[BackupSetInfo.queryGroupChunks] " + e.getMessage(), e);
		}
		return new ListIterator(chunks);
	}

	/**
	 * The stored data of a bak file, by its path in the job's data folder.
	 */
	public InputStream openBak(String bakPath) throws IOException
	{
		return new FileInputStream(new File(dataDir, bakPath));
	}

	/**
	 * Where the stored data of the set's files is read from, when not from a data folder: the
	 * destination's backup engine.
	 */
	public interface Sources
	{
		InputStream open(String fullPath) throws IOException;
	}

	private Sources sources;

	public void setSources(Sources sources)
	{
		this.sources = sources;
	}

	/**
	 * The stored data of a backed-up file: from the set's sources when it has them, else the file
	 * under the job's data folder at its full path, less a drive's colon and the leading separator.
	 */
	public InputStream openSource(String fileName, String fullPath, long size, long modifiedTime) throws IOException
	{
		if (sources != null)
			return sources.open(fullPath);
		String p = fullPath.replace('\\', '/').replace(":", "");
		while (p.startsWith("/"))
			p = p.substring(1);
		return new FileInputStream(new File(dataDir, p));
	}

	/**
	 * The files of the index with the folder and name a chunk's request gives.
	 */
	public Iterator listFiles(ChunkQueryArgs args) throws DatabaseException
	{
		List<RestoreFileInfo> files = new ArrayList<RestoreFileInfo>();
		try
		{
			PreparedStatement ps = index.prepareStatement("SELECT f.id, f.size, f.last_modified FROM file f"
				+ " INNER JOIN dirPath dp ON dp.id = f.parent_id WHERE dp.path = ? AND f.name = ?");
			try
			{
				ps.setString(1, args.path);
				ps.setString(2, args.fileName);
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					files.add(new RestoreFileInfo(args.jobId, "/", rs.getLong(1), args.path, args.fileName, rs.getLong(2), rs.getLong(3), "", (byte) 0));
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException("[BackupSetInfo.listFiles] " + e.getMessage(), e);
		}
		return new ListIterator(files);
	}

	/**
	 * A read list handed out as a closeable iterator.
	 */
	private static class ListIterator implements CloseableIterator
	{
		private final Iterator it;

		ListIterator(List l)
		{
			it = l.iterator();
		}

		public boolean hasNext()
		{
			return it.hasNext();
		}

		public Object next()
		{
			return it.next();
		}

		public void close()
		{
		}
	}

	/**
	 * The index records of the file at the same full path as the given entry.
	 */
	public BackupFileIterator listFiles(FileEntry file) throws SQLException
	{
		String path = file.getFullPath();
		int i = path.lastIndexOf('/');
		List<BackupFile> l = new ArrayList<BackupFile>();
		PreparedStatement ps = index.prepareStatement("SELECT f.size, f.last_modified, f.id FROM file f INNER JOIN dirPath dp ON dp.id = f.parent_id WHERE dp.path = ? AND f.name = ?");
		try
		{
			ps.setString(1, i <= 0 ? "/" : path.substring(0, i));
			ps.setString(2, path.substring(i + 1));
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				l.add(new BackupFile(rs.getLong(3), path, rs.getLong(1), rs.getLong(2)));
		}
		finally
		{
			ps.close();
		}
		return new BackupFileIterator(l.iterator(), null);
	}

	/**
	 * The versions of the file at the entry's full path, each marked chunked when the index maps
	 * chunks to it (else its data is the whole stored file).
	 */
	public List listVersions(FileEntry file) throws IOException
	{
		List<FileEntry> versions = new ArrayList<FileEntry>();
		try
		{
		for (BackupFileIterator it = listFiles(file); it.hasNext();)
		{
			FileEntry v = new FileEntry((BackupFile) it.next());
			PreparedStatement ps = index.prepareStatement("SELECT COUNT(*) FROM fileChunkMap WHERE file_id = ?");
			try
			{
				ps.setLong(1, v.getFileId());
				ResultSet rs = ps.executeQuery();
				if (rs.next() && rs.getLong(1) > 0)
					v.setDataFormat(FileEntry.FORMAT_CHUNKED);
			}
			finally
			{
				ps.close();
			}
			versions.add(v);
		}
		}
		catch (SQLException e)
		{
			throw new IOException("[BackupSetInfo.listVersions] " + e.getMessage(), e);
		}
		return versions;
	}

	/**
	 * The blocks of a file's stored data, one per chunk in the order of their blocks and offsets,
	 * each placed in the file after the plain bytes of the ones before it.
	 */
	public Iterator listBlocks(FileEntry file) throws DatabaseException
	{
		List<BlockInfo> blocks = new ArrayList<BlockInfo>();
		try
		{
			PreparedStatement ps = index.prepareStatement("SELECT c.id, b.backup_by_job, b.block_seq, b.chunk_no, c.offset, c.length,"
				+ " c.original_length, b.block_encrypt, c.crypto, b.shared_block FROM fileChunkMap m INNER JOIN chunk c ON c.id = m.chunk_id"
				+ " INNER JOIN blockFile b ON b.id = c.block_id WHERE m.file_id = ? ORDER BY b.id, c.offset");
			try
			{
				ps.setLong(1, file.getFileId());
				ResultSet rs = ps.executeQuery();
				long fileOffset = 0;
				while (rs.next())
				{
					IndexBlock b = new IndexBlock(file.getFileId(), rs.getLong(1), rs.getLong(2), rs.getInt(3), rs.getInt(4), rs.getLong(5),
						rs.getInt(6), rs.getInt(7), rs.getBoolean(8), fileOffset, rs.getLong(9), rs.getBoolean(10));
					fileOffset += b.originalLength;
					blocks.add(b);
				}
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException("[BackupSetInfo.listBlocks] " + e.getMessage(), e);
		}
		return new ListIterator(blocks);
	}

	/**
	 * The chunks of one block (the block file of a job, sequence and chunk number, shared or not)
	 * whose data starts in the given range of the block, in the order of their offsets; the
	 * chunks' crypto settings are their own rows', and each is placed after the plain bytes of the
	 * ones before it.
	 */
	public ChunkIterator createBlockChunkIterator(long job, int blockSeq, int chunkNo, long offset, int length, long crypto, boolean shared)
		throws DatabaseException
	{
		List<ChunkInfo> chunks = new ArrayList<ChunkInfo>();
		try
		{
			PreparedStatement ps = index.prepareStatement("SELECT c.id, c.offset, c.length, c.original_length, b.block_encrypt, c.crypto,"
				+ " COALESCE((SELECT MIN(m.file_id) FROM fileChunkMap m WHERE m.chunk_id = c.id), 0) FROM chunk c"
				+ " INNER JOIN blockFile b ON b.id = c.block_id WHERE b.backup_by_job = ? AND b.block_seq = ? AND b.chunk_no = ?"
				+ " AND b.shared_block = ? AND c.offset >= ? AND c.offset < ? ORDER BY c.offset");
			try
			{
				ps.setLong(1, job);
				ps.setInt(2, blockSeq);
				ps.setInt(3, chunkNo);
				ps.setBoolean(4, shared);
				ps.setLong(5, offset);
				ps.setLong(6, offset + length);
				ResultSet rs = ps.executeQuery();
				long fileOffset = 0;
				while (rs.next())
				{
					IndexBlock b = new IndexBlock(rs.getLong(7), rs.getLong(1), job, blockSeq, chunkNo, rs.getLong(2), rs.getInt(3), rs.getInt(4),
						rs.getBoolean(5), fileOffset, rs.getLong(6), shared);
					fileOffset += b.originalLength;
					chunks.add(new RestoreFileChunkInfo(b).toChunkInfo());
				}
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException("[BackupSetInfo.createBlockChunkIterator] " + e.getMessage(), e);
		}
		return new ChunkIterator(chunks.iterator());
	}

	/**
	 * The chunks of a whole stored file (a file kept as one piece, not chunked): its data in
	 * pieces of at most 4 MiB, in order, each placed at its own offset in the file.
	 */
	public ChunkIterator createFileChunkIterator(long fileId, long size)
	{
		List<ChunkInfo> chunks = new ArrayList<ChunkInfo>();
		final int piece = CloudFileSystem.maxChunkSize;
		for (long offset = 0; offset < size; offset += piece)
		{
			int length = (int) Math.min(piece, size - offset);
			chunks.add(new ChunkInfo(String.valueOf(destId), fileId, -1L, 0L, 0, (int) (offset / piece), offset, length, length, false, false,
				offset, 0L, destId, false, null, false, null, null, 0L));
		}
		return new ChunkIterator(chunks.iterator());
	}

	/**
	 * The index record of the file with the given id (null: none), as an entry to restore.
	 */
	public FileEntry getBackupFileInfo(long fileId) throws SQLException
	{
		PreparedStatement ps = index.prepareStatement("SELECT dp.path, f.name, f.size, f.last_modified FROM file f"
			+ " INNER JOIN dirPath dp ON dp.id = f.parent_id WHERE f.id = ?");
		try
		{
			ps.setLong(1, fileId);
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				return null;
			String dir = rs.getString(1);
			return new FileEntry(new BackupFile(fileId, (dir.endsWith("/") ? dir : dir + "/") + rs.getString(2), rs.getLong(3), rs.getLong(4)));
		}
		finally
		{
			ps.close();
		}
	}

	/**
	 * The chunk records a block task restores for the file with the given id (name: the file's
	 * name, job: its backup job, for messages): its chunks in the order of their blocks and
	 * offsets, each for the file itself and, with share, for every other file that maps the same
	 * chunk (so one read fills them all), placed at the chunk's offset in that target. With
	 * reserve the targets are taken in the named id set (reserve), so no other task takes them.
	 */
	public ChunkRecordIterator getChunkRecords(String name, String job, boolean share, long fileId, boolean reserve, String dir)
		throws DatabaseException
	{
		List<ChunkRecord> records = new ArrayList<ChunkRecord>();
		try
		{
			PreparedStatement ps = index.prepareStatement("SELECT c.id, b.id, b.backup_by_job, b.block_seq, b.chunk_no, c.offset, c.length,"
				+ " c.original_length, b.block_encrypt, c.crypto, b.shared_block, t.file_id FROM fileChunkMap m INNER JOIN chunk c ON c.id = m.chunk_id"
				+ " INNER JOIN blockFile b ON b.id = c.block_id INNER JOIN fileChunkMap t ON t.chunk_id = c.id"
				+ " WHERE m.file_id = ? AND (t.file_id = ? OR ?) ORDER BY b.id, c.offset, t.file_id");
			try
			{
				ps.setLong(1, fileId);
				ps.setLong(2, fileId);
				ps.setBoolean(3, share);
				ResultSet rs = ps.executeQuery();
				Map<Long, Map<Long, Long>> offsets = new java.util.HashMap<Long, Map<Long, Long>>();
				Map<Long, String> paths = new java.util.HashMap<Long, String>();
				while (rs.next())
				{
					long target = rs.getLong(12);
					if (!offsets.containsKey(target))
					{
						FileEntry t = getBackupFileInfo(target);
						if (t == null)
							throw new SQLException("No file record " + target + " for a chunk of '" + name + "' (job " + job + ")");
						paths.put(target, t.getFullPath());
						Map<Long, Long> at = new java.util.HashMap<Long, Long>();
						for (Iterator i = listBlocks(t); i.hasNext();)
						{
							BlockInfo b = (BlockInfo) i.next();
							at.putIfAbsent(b.getChunkId(), b.getFileOffset());
						}
						offsets.put(target, at);
						if (reserve)
							reserve(dir, target);
					}
					records.add(new ChunkRecord(String.valueOf(destId), target, paths.get(target), rs.getLong(1), rs.getLong(2), rs.getLong(3),
						rs.getInt(4), rs.getInt(5), rs.getLong(6), rs.getInt(7), rs.getInt(8), rs.getBoolean(9),
						offsets.get(target).get(rs.getLong(1)), rs.getLong(10), destId, rs.getBoolean(11)));
				}
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException("[BackupSetInfo.getChunkRecords] " + e.getMessage(), e);
		}
		return new ChunkRecordIterator(records.iterator());
	}

	/**
	 * The block a direct-restore entry's data starts in: the first of its blocks (null: none).
	 */
	public BlockInfo getBlockInfo(FileEntry entry) throws DatabaseException
	{
		Iterator i = listBlocks(entry);
		return i.hasNext() ? (BlockInfo) i.next() : null;
	}

	/**
	 * The blocks of an entry's stored data (listBlocks), one at a time.
	 */
	public ChunkFileIterator findBlockSource(FileEntry entry) throws DatabaseException
	{
		return new ChunkFileIterator(listBlocks(entry));
	}

	/**
	 * The places of one chunk in the files that hold it: for each such file, its block of that
	 * chunk (with the chunk's offset in the file).
	 */
	public ChunkFileIterator getBlockSource(ChunkInfo chunk) throws DatabaseException
	{
		List<BlockInfo> places = new ArrayList<BlockInfo>();
		try
		{
			List<Long> files = new ArrayList<Long>();
			PreparedStatement ps = index.prepareStatement("SELECT DISTINCT file_id FROM fileChunkMap WHERE chunk_id = ?");
			try
			{
				ps.setLong(1, chunk.getChunkId());
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					files.add(rs.getLong(1));
			}
			finally
			{
				ps.close();
			}
			for (Long fileId : files)
			{
				for (Iterator i = listBlocks(new FileEntry(new BackupFile(fileId, "", 0, 0))); i.hasNext();)
				{
					BlockInfo b = (BlockInfo) i.next();
					if (b.getChunkId() == chunk.getChunkId())
						places.add(b);
				}
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException("[BackupSetInfo.getBlockSource] " + e.getMessage(), e);
		}
		return new ChunkFileIterator(places.iterator());
	}

	/**
	 * The first of the entries at or under the restore path (matchesPath), null when none is.
	 */
	public CacheCondition findMatches(String restorePath, Iterator<CacheCondition> entries)
	{
		while (entries.hasNext())
		{
			CacheCondition e = entries.next();
			String path = e.getPath();
			if (matchesPath(restorePath, (byte) 0, path, path.substring(path.lastIndexOf('/') + 1)))
				return e;
		}
		return null;
	}

	/**
	 * The id of the file a reference entry points at (its reference path), newest version first;
	 * -1 when the index holds none.
	 */
	public long findV2FileId(FileEntry reference, boolean any) throws SQLException
	{
		long id = -1, newest = Long.MIN_VALUE;
		for (BackupFileIterator i = listFiles(new FileEntry(reference.getRefPath(), 0)); i.hasNext();)
		{
			BackupFile f = (BackupFile) i.next();
			if (f.getLastModified() > newest)
			{
				newest = f.getLastModified();
				id = f.getFileId();
			}
		}
		return id;
	}

	/**
	 * What the keys of this set's records carry to tell them from another set's in a shared cache:
	 * its destination.
	 */
	public String getKeyPrefix()
	{
		return "@" + destId;
	}

	/**
	 * The set's blocks known to the restore by id (sparse ones among them).
	 */
	public BlockMap getBlockMap()
	{
		return blockMap;
	}

	/**
	 * A chunk row of the index as a block of this set's destination.
	 */
	private class IndexBlock implements BlockInfo
	{
		final long fileId, chunkId, job, offset, fileOffset, crypto;
		final int blockSeq, chunkNo, length, originalLength;
		final boolean encrypted, shared;

		IndexBlock(long fileId, long chunkId, long job, int blockSeq, int chunkNo, long offset, int length, int originalLength,
			boolean encrypted, long fileOffset, long crypto, boolean shared)
		{
			this.fileId = fileId;
			this.chunkId = chunkId;
			this.job = job;
			this.blockSeq = blockSeq;
			this.chunkNo = chunkNo;
			this.offset = offset;
			this.length = length;
			this.originalLength = originalLength;
			this.encrypted = encrypted;
			this.fileOffset = fileOffset;
			this.crypto = crypto;
			this.shared = shared;
		}

		public boolean isSplit() { return false; }
		public String getIndexKey() { return String.valueOf(destId); }
		public long getFileId() { return fileId; }
		public long getChunkId() { return chunkId; }
		public long getBackupByJob() { return job; }
		public int getBlockSeq() { return blockSeq; }
		public int getChunkNo() { return chunkNo; }
		public long getOffset() { return offset; }
		public int getLength() { return length; }
		public int getOriginalLength() { return originalLength; }
		public boolean isSupportBlockEncrypt() { return encrypted; }
		public boolean isZeroChunk() { return length == 0 && originalLength > 0; }
		public long getFileOffset() { return fileOffset; }
		public long getCrypto() { return crypto; }
		public long getDestId() { return destId; }
		public boolean isSharedBlock() { return shared; }
		public String getBakFilePath() { return null; }
		public boolean isSupportDedupe() { return false; }
		public RawChecksum getRawChecksum() { return null; }
		public RestoreDrillStatus getRestoreDrillStatus() { return null; }
		public RestoreDrillStatusReason getRestoreDrillStatusReason() { return null; }
		public long getRestoreDrillJob() { return 0; }
	}

	/**
	 * Closes the set's index.
	 */
	public void close() throws SQLException
	{
		index.close();
	}

	/**
	 * Marks id as taken in the named set.
	 */
	public void reserve(String dir, long id)
	{
		reserved.computeIfAbsent(dir, k -> ConcurrentHashMap.newKeySet()).add(id);
	}

	public boolean isReserved(String dir, long id)
	{
		Set<Long> ids = reserved.get(dir);
		return ids != null && ids.contains(id);
	}

	/**
	 * Drops the named set with every id in it.
	 */
	public void removeDir(String dir)
	{
		reserved.remove(dir);
	}
}
