package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.FileEntry2;

import java.util.ArrayList;
import java.util.List;

/**
 * What an upload of index files to a destination did: the files it stored and the error that
 * ended it. It succeeded when it stored at least one file without error; a result with neither
 * (nothing to upload) is no error but no success.
 */
public class UploadResult
{
	private final List files = new ArrayList();
	private Throwable error;

	public UploadResult(FileEntry2 file, Throwable error)
	{
		// A null file starts the result empty, as for an upload with nothing to store.
		if (file != null)
		{
			files.add(file);
		}
		this.error = error;
	}

	public void addFile(FileEntry2 file)
	{
		files.add(file);
	}

	public void setError(Throwable error)
	{
		this.error = error;
	}

	public boolean hasError()
	{
		return error != null;
	}

	public boolean isSuccess()
	{
		// Example: two files and no error succeed; no files and no error neither fail nor succeed.
		return error == null && !files.isEmpty();
	}
}
