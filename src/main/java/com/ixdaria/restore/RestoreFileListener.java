/*
 * Entry filter that turns each chunk row into a RestoreFileInfo and lets the restorer's
 * checkRestorable decide whether the row matches.
 */
package com.ixdaria.restore;

class RestoreFileListener implements EntryFilter
{
	final FileSetRestorer restorer;

	RestoreFileListener(FileSetRestorer restorer)
	{
		this.restorer = restorer;
	}

	/**
	 * Returns whether the entry should be restored.
	 */
	@Override
	public boolean matches(FileChunkRow entry)
	{
		// The row's path becomes the file name and its size the file size.
		return restorer.checkRestorable(
				new RestoreFileInfo(
						entry.getDbInstance(), entry.getKey(), entry.getType(),
						entry.getPath(), entry.getBackupId(), entry.getSize()));
	}

}
