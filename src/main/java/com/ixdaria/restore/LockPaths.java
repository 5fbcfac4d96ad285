package com.ixdaria.restore;

import java.io.File;

/**
 * Where the lock of a file is kept: beside it, under its name with ".lck".
 */
public class LockPaths
{
	public static File getLockPath(File file)
	{
		// E.g. "/data/a.idx" gives "/data/a.idx.lck"; the whole name, extension included, is kept.
		return new File(file.getPath() + ".lck");
	}
}
