package com.ixdaria.restore;

/**
 * Opens the data sources of v3 bak files (many chunks per bak file) for one RestoreCacheManager, looking chunks
 * up through the manager's statement; the manager closes it on destroy.
 */
public class V3BakSourceManager implements GroupStreamProvider
{
	private final QueryChunkBlockInfoV3Statement statement;

	private final RestoreFilter2 logger;

	private final boolean strictMode;

	/**
	 * Volatile, so a close on one thread stops opens on others.
	 */
	private volatile boolean closed = false;

	public V3BakSourceManager(QueryChunkBlockInfoV3Statement statement, RestoreFilter2 logger, boolean strictMode)
	{
		this.statement = statement;
		this.logger = logger;
		this.strictMode = strictMode;
	}

	public void close()
	{
		closed = true;
	}

	/**
	 * The bak files of the sets read here stand in a local destination.
	 */
	public GroupStream openStream(BackupSetInfo chunkStore, KeyRequestHandler crypto, ChunkInfo group)
	{
		// After close every open fails with CacheRuntimeException. Streams opened before are not
		// touched.
		if (closed)
			throw new CacheRuntimeException("[V3BakSourceManager.openStream] The source manager is closed");
		return new LocalGroupStream(chunkStore, crypto, group, statement, logger);
	}
}
