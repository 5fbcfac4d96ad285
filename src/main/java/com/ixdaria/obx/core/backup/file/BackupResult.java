/*
 * Holds the outcome of backing up one index item: the item handle and any error, with success
 * meaning an item is set and no error is recorded. hasDiskFullCause inspects the error's cause
 * chain for storage-full conditions.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.io.DiskFullException;
import com.ixdaria.restore.StorageFullException;
import com.ixdaria.restore.IndexHandle;

public class BackupResult
{
	private IndexHandle item;

	private Throwable error;

	private boolean diskFull = false;

	BackupResult(IndexHandle item, Throwable error)
	{
		this(item, error, false);
	}
	
	private BackupResult(IndexHandle item, Throwable error, boolean diskFull)
	{
		this.item = item;
		this.error = error;
		this.diskFull = diskFull; 
	}
	
	public void setItem(IndexHandle item)
	{
		this.item = item;
	}
	
	public boolean isSuccessful()
	{
		return item != null && error == null;
	}

	public Throwable getError()
	{
		return error;
	}

	public void setError(Throwable error)
	{
		this.error = error;
	}
	
	/**
	 * Looks one and two levels down the chain. An error wrapping a StorageFullException counts,
	 * but two levels down only DiskFullException is recognised.
	 */
	public boolean hasDiskFullCause()
	{
		if (error == null)
			return false;
		Throwable cause = error.getCause();
		if (cause == null)
			return false;
		return cause instanceof DiskFullException || cause instanceof StorageFullException 
				|| (cause.getCause() != null && cause.getCause() instanceof DiskFullException);
	}

	final boolean isDiskFull()
	{
		return diskFull;
	}
}
