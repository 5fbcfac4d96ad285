package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.CacheException;

import java.util.List;

/**
 * What a browser of a backup set's files on a destination offers: the paths under a source path,
 * and the end of its connection.
 */
public interface BackupManager
{
	List listDataSource(String srcPath, String srcType, boolean exclFilter);

	/**
	 * Called when browsing ends; it can fail with CacheException.
	 */
	void disconnect() throws CacheException;
}
