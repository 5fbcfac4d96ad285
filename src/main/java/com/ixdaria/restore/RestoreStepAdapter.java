/*
 * A stream factory backed by an AbstractRestoreFileSet: both the writer for each file entry and
 * the temp file for each indirect writer come from the owner, and the idle value goes unchanged to
 * the base factory.
 */
package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;

class RestoreStepAdapter extends AbstractRestoreStreamFactory
{

	final AbstractRestoreFileSet owner;

	RestoreStepAdapter(AbstractRestoreFileSet owner_, int idle_)
	{
		super(idle_);
		owner = owner_;
	}

	@Override
	protected CacheTask openTask(FileEntry entry_) throws IOException
	{
		return owner.getWriter(entry_);
	}

	@Override
	protected File resolveTempFile(IndirectFileWriter writer_) throws IOException
	{
		// Temp files are placed in the restore set's temp directory.
		return owner.createTempFile(writer_, owner.context.session.restoreSet.getTempDir());
	}

}
