package com.ixdaria.restore;

import java.io.File;

/**
 * The block cache of a restore command in the set's working folder: it takes chunks while the
 * command's job is not stopped.
 */
public class RestoreBlockPool extends CacheManager
{
	private final AbstractRestoreCmd cmd;

	public RestoreBlockPool(AbstractRestoreCmd cmd, File dir, int maxSize, DiskSpaceCheck spaceCheck)
	{
		super(dir, maxSize, spaceCheck);
		this.cmd = cmd;
	}

	protected boolean acceptsChunk(CacheCondition fi)
	{
		// Once the restore job is stopped, no more chunks are taken into the cache.
		return !cmd.job.isSkipped();
	}
}
