package com.ixdaria.backup;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;

/**
 * The job side of the chunked streams: where a file's chunks are stored (beside the files the
 * file engine stores whole, "<set>/blocks/<job>/<path>"), the chunk buffers, the destination
 * being written to, the job's interrupt and the destination's quota.
 */
public class CloudPaths
{
	private final BackupSettings settings;

	/**
	 * The bytes the destination may hold; 0 for no limit.
	 */
	private final long quota;

	/**
	 * Changed only inside the synchronized updateQuota.
	 */
	private long usedSize;

	/**
	 * Volatile, so a change is seen by other threads without a lock.
	 */
	private volatile int destIndex = 0;

	private final LinkedList freeBuffers = new LinkedList();

	public CloudPaths(BackupSettings settings, long quota)
	{
		this.settings = settings;
		this.quota = quota;
	}

	public boolean isInterrupted()
	{
		return settings.isInterrupted();
	}

	/**
	 * The index of the destination (of the DestinationManager) new chunks are written to.
	 */
	public int getDestIndex()
	{
		return destIndex;
	}

	public void setDestIndex(int destIndex)
	{
		this.destIndex = destIndex;
	}

	/**
	 * A chunk buffer of ChunkedStream.BUFFER_SIZE bytes, a returned one when there is one.
	 */
	public synchronized byte[] borrowBuffer()
	{
		// Any array given back is handed out again as it is, whatever its length.
		return freeBuffers.isEmpty() ? new byte[ChunkedStream.BUFFER_SIZE] : (byte[]) freeBuffers.removeFirst();
	}

	public synchronized void returnBuffer(byte[] buffer)
	{
		// Null is ignored.
		if (buffer != null)
		{
			freeBuffers.add(buffer);
		}
	}

	/**
	 * Where a chunk of a file is stored: the file's data path, then its token (if any), the
	 * chunk's index and the marks of a compressed (".z") or encrypted (".e") chunk.
	 */
	public String buildChunkPath(String backupSetId, String path, String token, String backupJob, int chunkIndex, int totalChunks,
		boolean compressed, boolean encrypted)
	{
		StringBuilder sb = new StringBuilder(getDataPath(backupSetId, backupJob, path));
		// A null or empty token adds nothing.
		if (token != null && token.length() > 0)
		{
			sb.append('.').append(token);
		}
		// Path "C:\\d\\a.txt" with token "t", chunk 2, compressed and encrypted, ends
		// "C/d/a.txt.t.2.z.e".
		sb.append('.').append(chunkIndex);
		if (compressed)
		{
			sb.append(".z");
		}
		if (encrypted)
		{
			sb.append(".e");
		}
		return sb.toString();
	}

	/**
	 * Where a chunk of the file is read from; a file without chunks is stored whole at its data
	 * path.
	 */
	public String getChunkPath(FileEntry file, int chunkIndex)
	{
		List chunks = file.getChunks();
		if (chunks == null || chunks.isEmpty())
		{
			return getDataPath(file.getBackupSetId(), file.getBackupJob(), file.getPath());
		}
		// The path built here never carries a ".z" or ".e" mark.
		return buildChunkPath(file.getBackupSetId(), file.getPath(), file.getToken(), file.getBackupJob(), chunkIndex, file.getTotalChunks(), false, false);
	}

	/**
	 * "<set>/blocks/<job>/<path>", the path with "/" separators, less a drive's colon and the
	 * leading separator.
	 */
	String getDataPath(String backupSetId, String backupJob, String path)
	{
		// Every colon is removed, not just a drive's: "C:\\d\\a.txt" gives "C/d/a.txt", and
		// "/var/x" gives "var/x".
		String p = path.replace('\\', '/').replace(":", "");
		while (p.startsWith("/"))
		{
			p = p.substring(1);
		}
		return backupSetId + "/" + CloudFileBackupEngine.DATA_FOLDER + "/" + backupJob + "/" + p;
	}

	/**
	 * Adds stored bytes to (or, negative, takes them from) what the destination holds.
	 * @param storedDiff the change in stored bytes
	 * @param uncompressedDiff the change in the data's uncompressed size
	 * @param countDiff the change in the number of files and folders
	 * @throws CloudAbortException when the bytes would pass the quota; nothing is added then.
	 */
	public synchronized void updateQuota(long storedDiff, long uncompressedDiff, int countDiff) throws CloudAbortException
	{
		// Only growth is checked. With quota 100 and 90 used, +10 passes and +20 throws. A
		// negative change always applies.
		if (quota > 0 && storedDiff > 0 && usedSize + storedDiff > quota)
		{
			throw new CloudAbortException("QUOTA", "[CloudPaths.updateQuota] Quota exceeded: " + (usedSize + storedDiff) + " bytes of " + quota, null);
		}
		usedSize += storedDiff;
	}

	/**
	 * Counts the file, with the uncompressed and stored sizes of its chunks, into the stats.
	 */
	public void reportStats(FileEntry file, BackupStats stats) throws CloudBackupException
	{
		long size = 0;
		long stored = 0;
		List chunks = file.getChunks();
		if (chunks != null)
		{
			// The chunk list is locked while it is summed.
			synchronized (chunks)
			{
				for (Iterator it = chunks.iterator(); it.hasNext();)
				{
					ChunkInfo chunk = (ChunkInfo) it.next();
					stored += chunk.getChunkSize();
					if (chunk instanceof UploadChunkInfo)
					{
						// Only UploadChunkInfo chunks add to the uncompressed size; every chunk
						// adds to the stored size.
						size += ((UploadChunkInfo) chunk).getSize();
					}
				}
			}
		}
		// A file with no chunks still counts as one file, with size 0.
		stats.totalCount++;
		stats.totalSize += size;
		stats.fileCount++;
		stats.fileSize += size;
		stats.compressedSize += stored;
	}
}
