package com.ixdaria.restore;

/**
 * Chooses backup files; an inactive filter takes every file.
 */
public interface BackupFileFilter
{
	/**
	 * When this is false, every file passes and accepts need not be asked.
	 */
	boolean isActive();

	boolean accepts(BackupFile file);
}
