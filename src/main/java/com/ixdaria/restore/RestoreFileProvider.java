package com.ixdaria.restore;

import java.io.IOException;

/**
 * Provides the block source for a backed up file entry.
 */
public interface RestoreFileProvider
{
	/**
	 * Opens a source to the backed up data for the specified entry.
	 *
	 * @param entry
	 * 		Identifies the requested backup entry.
	 * @return A source for the data.
	 */
	public BlockSource openSource(FileEntry entry) throws IOException;

}
