package com.ixdaria.restore;

/**
 * Opens the data sources of v2 stored files (one stored file per backed-up file) for one RestoreCacheManager, looking chunks
 * up through the manager's statement; the manager closes it on destroy. In strict mode the
 * sources read nothing (test mode: dummy data).
 */
public class V2FileSourceManager implements DirectStreamProvider
{
	private final QueryChunkBlockInfoV2Statement statement;

	private final RestoreFilter2 logger;

	private final boolean strictMode;

	/**
	 * Volatile, so a close on one thread stops opens on others.
	 */
	private volatile boolean closed = false;

	public V2FileSourceManager(QueryChunkBlockInfoV2Statement statement, RestoreFilter2 logger, boolean strictMode)
	{
		this.statement = statement;
		this.logger = logger;
		this.strictMode = strictMode;
	}

	public void close()
	{
		closed = true;
	}

	public FileDataSource openStream(BackupSetInfo chunkStore, KeyRequestHandler crypto, FileEntry file)
	{
		// After close every open fails with CacheRuntimeException. Sources opened before are not
		// touched.
		if (closed)
			throw new CacheRuntimeException("[V2FileSourceManager.openStream] The source manager is closed");
		// Every open gets a new source; strict mode is passed on to it.
		return new FileDataSource(chunkStore, crypto, file, statement, logger, strictMode);
	}
}
