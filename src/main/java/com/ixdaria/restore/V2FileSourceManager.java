package com.ixdaria.restore;

/**
 * Opens the data sources of v2 stored files (one stored file per backed-up file) for one RestoreCacheManager, looking chunks
 * up through the manager's statement; the manager closes it on destroy. The stream-opening
 * members come with the V2/V3 data sources.
 */
public class V2FileSourceManager
{
	private final QueryChunkBlockInfoV2Statement statement;

	private final RestoreFilter2 logger;

	private final boolean strictMode;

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
}
