package com.ixdaria.restore;

/**
 * The request for one chunk of backup data: which chunk (its id, also the cache key), where its
 * bytes stand in the source stream, and how many there are. Download tasks, request lists and
 * data sources all read the chunk through this.
 */
public class ChunkOwner
{
	private final String id;

	private final long position;

	private final int length;

	/**
	 * Stays 0 unless the full constructor sets it.
	 */
	private long streamOffset = 0;

	private String backupSetId;

	private String destinationId;

	private String path;

	private String jobId;

	private String fileName;

	/**
	 * A chunk of a stored file: the stored stream's data begins at streamOffset, and the file is
	 * the one named by its backup set, destination, folder path, job and name.
	 */
	public ChunkOwner(String id, long position, int length, long streamOffset, String backupSetId, String destinationId, String path,
		String jobId, String fileName)
	{
		// The short form sets id, position and length; the stored-file fields follow here.
		this(id, position, length);
		this.streamOffset = streamOffset;
		this.backupSetId = backupSetId;
		this.destinationId = destinationId;
		this.path = path;
		this.jobId = jobId;
		this.fileName = fileName;
	}

	/**
	 * A request with no stored-file details: streamOffset stays 0, and backupSetId, destinationId,
	 * path, jobId and fileName stay null.
	 */
	public ChunkOwner(String id, long position, int length)
	{
		this.id = id;
		this.position = position;
		this.length = length;
	}

	public String getId()
	{
		return id;
	}

	/**
	 * Where the chunk's bytes start in the source stream.
	 */
	public long getPosition()
	{
		return position;
	}

	/**
	 * Number of bytes to read for the chunk.
	 */
	public int getLength()
	{
		return length;
	}

	/**
	 * Where the stored stream's data (what is decrypted) begins.
	 */
	public long getStreamOffset()
	{
		return streamOffset;
	}

	public String getBackupSetId()
	{
		return backupSetId;
	}

	public String getDestinationId()
	{
		return destinationId;
	}

	/**
	 * The path of the folder of the chunk's file.
	 */
	public String getPath()
	{
		return path;
	}

	public String getJobId()
	{
		return jobId;
	}

	public String getFileName()
	{
		return fileName;
	}

	/**
	 * The size the chunk's cache group is chosen by: the chunk's length.
	 */
	public int getGroupSize()
	{
		return length;
	}

	@Override
	public String toString()
	{
		// ChunkListCodec.encode writes items by toString, so a list of owners comes out as their
		// ids, one per line.
		return id;
	}
}
