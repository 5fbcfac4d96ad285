/*
 * Wraps one getFileAttribute2 call on the manager as a retryable task, so each retry repeats the
 * same lookup with the arguments fixed at construction.
 */
package com.ixdaria.exchange;

import com.ixdaria.ani.fsutil.FileType;

/**
 * Fetches a file attribute through the manager, passing the constructor arguments straight
 * through.
 */
class FolderTask extends com.ixdaria.afc.util.RetryableCallable
{

	final EwsManager parent;
	final String path;
	final String name;
	final FileType entry;
	final boolean flag;
	final boolean fbChange;

	FolderTask( EwsManager pParent, String pPath, String pName, FileType pEntry, boolean pFlag,
			boolean pChange )
	{
		parent = pParent;
		path = pPath;
		name = pName;
		entry = pEntry;
		flag = pFlag;
		fbChange = pChange;
	}

	@Override
	public FileAttribute call()
	{
		// No checked exception is declared, so failures leave this call only as unchecked
		// exceptions.
		return parent.getFileAttribute2( path, name, entry, flag, fbChange );
	}
}
