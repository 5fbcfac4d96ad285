/*
 * An upload filter that asks the processor about each path and drops any path it reports as
 * handled (result 2), marking that path processed on the upload session.
 */
package com.ixdaria.restore;

import com.ixdaria.obx.core.backup.hotUpload.HotUploadResolver;
import com.ixdaria.obx.core.backup.hotUpload.UploadFilter;

import java.sql.SQLException;

class ChangeTokenFilter implements UploadFilter
{
	private int result;

	final HotUploadResolver session;

	final ChangeTokenProcessor owner;

	ChangeTokenFilter(ChangeTokenProcessor owner, HotUploadResolver session)
	{
		this.owner = owner;
		this.session = session;
		// Starts at 1 so isProcessingRequired reports true before any path has been filtered.
		this.result = 1;
	}

	@Override
	public boolean filter(String path) throws ChunkException, CloudException2, SQLException
	{
		this.result = owner.processPath(session, path, null);
		if (result == 2)
		{
			session.markProcessed(path);

			return true;
		}

		return false;
	}

	@Override
	public boolean isProcessingRequired()
	{
		return result != 0;
	}
}
