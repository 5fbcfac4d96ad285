package com.ixdaria.backup;

import java.util.List;

/**
 * A backed up file as its chunked streams know it: the backup set and job that hold it, its path,
 * the token that tells its stored copies apart, and its chunks (none for a file stored whole).
 */
public class FileEntry
{
	private final String backupSetId;

	private final String backupJob;

	private final String path;

	private final String token;

	/**
	 * Null until setChunks. getTotalChunks counts that as no chunks.
	 */
	private List chunks;

	public FileEntry(String backupSetId, String backupJob, String path, String token)
	{
		this.backupSetId = backupSetId;
		this.backupJob = backupJob;
		this.path = path;
		this.token = token;
	}

	public String getBackupSetId()
	{
		return backupSetId;
	}

	public String getBackupJob()
	{
		return backupJob;
	}

	public String getPath()
	{
		return path;
	}

	public String getToken()
	{
		return token;
	}

	/**
	 * The file's chunks (ChunkInfo), in the order of their data.
	 */
	public List getChunks()
	{
		// May be null. The list held is returned itself, so a change to it changes this entry.
		return chunks;
	}

	public void setChunks(List chunks)
	{
		this.chunks = chunks;
	}

	/**
	 * The number of chunks the file has so far.
	 */
	public int getTotalChunks()
	{
		// Null and empty both give 0, as for a file stored whole.
		return chunks == null ? 0 : chunks.size();
	}
}
