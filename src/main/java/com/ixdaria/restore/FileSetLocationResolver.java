/*
 * Stream cache manager that asks the file set restorer for each stream and temp file; the
 * constructor's size goes unchanged to the superclass.
 */
package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;

class FileSetLocationResolver extends StreamCacheManager
{
	final FileSetRestorer restorer;

	FileSetLocationResolver(FileSetRestorer restorer, int size)
	{
		super(size);
		this.restorer = restorer;
	}

	@Override
	protected StreamWriter createStream(FileEntry entry) throws IOException
	{
		return restorer.getStreamFor(entry);
	}

	@Override
	protected File getTempFile(TempDirWriter file) throws IOException
	{
		// Temp files go under the temp directory from the restore session's profile settings.
		return restorer.createTempFile(file, restorer.restoreSession.profile.settings.getTempDir());
	}

}
