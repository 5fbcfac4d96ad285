package com.ixdaria.restore;

import java.util.List;

/**
 * Limits the base filter to directories, so files never match it.
 */
class FilesOnlyListQuery extends EffectiveRestoreFilter
{
	/**
	 * Applies the filter to directories only
	 *
	 * @param file
	 *            the file/directory
	 * @param exclude
	 *            the filter
	 * @param patterns
	 *            the patterns
	 * @param hasFilter
	 *            the flag passed on to the base filter
	 * @return true if the file is a directory and matches the base filter; false otherwise
	 */
	@Override
	protected boolean applyFilter(BackupFile file, Office365FileFilter exclude, List patterns, boolean hasFilter)
	{
		return file.isDirectory() && super.applyFilter(file, exclude, patterns, hasFilter);
	}
}
