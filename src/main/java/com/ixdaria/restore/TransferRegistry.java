package com.ixdaria.restore;

/**
 * Names the files a storage manager transfers: a file's key is its path on the storage.
 */
public class TransferRegistry
{
	private final CloudManager manager;

	public TransferRegistry(CloudManager manager)
	{
		this.manager = manager;
	}

	public String getKey(String dir, FileEntry2 entry)
	{
		// Same text as entryPath gives, so a key is the file's path on the storage.
		return manager.entryPath(dir, entry);
	}
}
