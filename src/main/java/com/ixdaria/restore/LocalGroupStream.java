package com.ixdaria.restore;

/**
 * The chunks of a bak file in a local destination; they are read on the requesting thread.
 */
public class LocalGroupStream extends GroupStream
{
	public LocalGroupStream(BackupSetInfo connection, KeyRequestHandler keyRequest, ChunkInfo group, QueryChunkBlockInfoV3Statement statement,
		CacheLogger log)
	{
		super(connection, keyRequest, group, statement, log);
	}
}
