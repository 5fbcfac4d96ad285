/*
 * Opens file restore entries: openDataSetEntry requires a RestoreFileRequest context and forwards
 * to openEntry, which has the subclass build the restore file and, for write jobs, attaches the
 * request's output file.
 */
package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;

public abstract class AbstractFileRestorer extends AbstractDataSetRestorer
{
	public AbstractFileRestorer(int maxSize)
	{
		super(maxSize);
	}
	
	protected RestoreFile openEntry(String name, long size, RestoreFileRequest request)	throws IOException
	{
		RestoreFile entry = createRestoreFile(request.item);
		
		if (entry instanceof AbstractFileWriteJob)
		{
			// An output file is created only when the request has none and is stored back, so
			// later entries for the same request reuse it.
			if (request.file == null)
			{
				request.file = createOutputFile(AbstractFileWriteJob.class.cast(entry));			
			}
			
			AbstractFileWriteJob.class.cast(entry).setFile(request.file);
		}
		
		return entry;
	}
	
	protected abstract RestoreFile createRestoreFile(FileEntry item) throws IOException;
	
	protected abstract File createOutputFile(AbstractFileWriteJob item) throws IOException;
	
	@Override
	protected DataSetEntry openDataSetEntry(String path, long dataSetId, CacheContext data) throws IOException
	{
		return openEntry(path, dataSetId, RestoreFileRequest.class.cast(data));
	}
}
