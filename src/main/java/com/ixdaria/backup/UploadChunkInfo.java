package com.ixdaria.backup;

/**
 * Represents a chunk of data of a backup file.
 */
public class UploadChunkInfo extends ChunkInfo
{
	/**
	 * The path to this chunk.
	 */
	protected String path;

	/**
	 * The uncompressed size of this chunk.
	 */
	protected long size;

	/**
	 * The number of files and folders making up this chunk.
	 */
	protected int count;

	/**
	 * Used during flushing, to mark a chunk with invalid cloud destination ID.
	 */
	protected boolean flagged = false;

	/**
	 * The stream this chunk was created for.
	 */
	final ChunkedOutputStream owner;

	/**
	 * Initializes a new chunk instance.
	 * @param lDestID The cloud CloudManager ID where this chunk is stored.
	 * @param index Identifies this chunk among the others for the backed up file.
	 * @param path The backup path to this chunk.
	 * @param size The uncompressed size for this chunk.
	 * @param count The number of files and folders encapsulated within this chunk.
	 */
	public UploadChunkInfo(ChunkedOutputStream owner, long lDestID, int index, String path, long size, int count)
	{
		// The destination ID and index are kept by ChunkInfo.
		super(lDestID, index);
		this.owner = owner;

		this.path = path;
		// The uncompressed size differs from the stored chunk size that updateQuota subtracts from
		// the quota.
		this.size = size;
		this.count = count;
	}

	//=========================================== Properties  ============================================//
	/**
	 * Return the storage path for this chunk.
	 * @return Storage path for this chunk.
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * Get the uncompressed size of this chunk.
	 * @return Size of chunk.
	 */
	public long getSize()
	{
		return size;
	}

	/**
	 * Determine the number of files and folders encapsulated within this chunk.
	 * @return Number of files and folders stored in this chunk.
	 */
	public int getCount()
	{
		return count;
	}

	/**
	 * Determine whether this chunk has been flagged for removal.
	 * @return <code>true</code> indicates this chunk has been flagged or received.
	 */
	public boolean isFlagged()
	{
		return this.flagged;
	}

	/**
	 * Set whether this chunk has been flagged for removal.
	 * @param flagged <code>true</code> indicates this chunk has been flagged or received.
	 */
	public void setFlagged(boolean flagged)
	{
		// A flagged chunk that still exists at the destination is deducted by
		// ChunkedOutputStream.updateQuota.
		this.flagged = flagged;
	}
}
