package com.ixdaria.restore;

import java.io.File;

public abstract class AbstractRestoreStreamFactory extends ResourceCache
{
	public AbstractRestoreStreamFactory(int initialCapacity)
	{
		super(initialCapacity);
	}
	
	/**
	 * Opens the cache task for the request's entry. Indirect writers are given a temp file, which
	 * is resolved only when the request lacks one, and the resolved file is stored back on the
	 * request.
	 */
	protected CacheTask openRestoreStream(String token, long offset, RestoreRequest req)
		throws java.io.IOException
	{
		CacheTask task = openTask(req.source);
		if (task instanceof IndirectFileWriter) {
			if (req.file == null) {
				req.file = resolveTempFile((IndirectFileWriter)task);
			}
			((IndirectFileWriter)task).setTempFile(req.file);
		}
		return task;
	}
	
	protected abstract CacheTask openTask(FileEntry fi) throws java.io.IOException;
	
	protected abstract File resolveTempFile(IndirectFileWriter task) throws java.io.IOException;
	
	@Override
	protected CachedResource createResource(String token, long offset, CacheOptions options)
		throws java.io.IOException
	{
		// The options object must be a RestoreRequest; any other type fails the cast.
		return openRestoreStream(token, offset, (RestoreRequest)options);
	}

	/**
	 * The writer of a file's version (its path and backup job), opened once and shared while it
	 * is in use.
	 */
	public CachedResource open(String path, String backupJob, RestoreRequest req) throws java.io.IOException
	{
		return acquire(path + "@" + backupJob, 0, req);
	}

	/**
	 * Closes and drops the writer of a file's version.
	 */
	public void remove(String path, String backupJob) throws java.io.IOException
	{
		evict(path + "@" + backupJob, 0);
	}
}
