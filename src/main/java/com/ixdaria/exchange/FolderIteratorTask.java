/*
 * Wraps a folder listing as a retryable task; each call repeats the same listFolder request with
 * the source, the recursion setting and both flags passed unchanged.
 */
package com.ixdaria.exchange;

import com.ixdaria.ani.fsutil.FolderIterator;

class FolderIteratorTask extends com.ixdaria.afc.util.RetryableCallable
{

	final EwsManager parent;
	final String source;
	final boolean recursive;
	final boolean flag;
	final boolean fBasicInfo;

	FolderIteratorTask( EwsManager pEwsManager, String pSource, boolean pRecursive, boolean pFlag,
			boolean fBasicInfo )
	{
		parent = pEwsManager;
		source = pSource;
		recursive = pRecursive;
		flag = pFlag;
		this.fBasicInfo = fBasicInfo;
	}

	@Override
	public FolderIterator call() throws Exception
	{
		return parent.listFolder( source, recursive, flag, fBasicInfo );
	}
}
