/*
 * Cache manager created by FilteredFileRestoreFactory that keeps a reference to the factory that
 * built it.
 */
package com.ixdaria.restore;

import java.io.File;

class FilteredFileSource extends RestoreCacheManager
{
	final FilteredFileRestoreFactory owner;
	
	FilteredFileSource(FilteredFileRestoreFactory o, File root, FileHandleCache cache, RestoreFilter2 filter, boolean skipRead)
	{
		super(root, cache, filter, skipRead);
		
		this.owner = o;
	}
	
	protected boolean isLogEnabled()
	{
		// Logging is also on whenever the static AbstractRestoreFileSet.skipRead flag is set.
		return super.isLogEnabled() || AbstractRestoreFileSet.skipRead;
	}
}
