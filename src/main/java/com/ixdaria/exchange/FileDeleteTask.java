/*
 * Runnable holding a target and an array of files, which run removes one after another through
 * FileUtil.deleteRecursively.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.FileUtil;

import java.io.File;

/**
 * Deletes each of the given files when run.
 */
class FileDeleteTask implements Runnable
{
	private File[] files;
	final ReplayTarget owner;
	
	public FileDeleteTask(ReplayTarget owner, File[] files)
	{
		this.owner = owner;
		this.files = files;
	}

	@Override
	public void run()
	{
		for (File f : files)
		{
			FileUtil.deleteRecursively(f);
		}
	}
}
