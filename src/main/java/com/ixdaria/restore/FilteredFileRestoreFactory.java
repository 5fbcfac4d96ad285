package com.ixdaria.restore;

/**
 * Builds readers over the restore set root that apply the given filter.
 */
public class FilteredFileRestoreFactory
{
	private RestoreOption source;
	private FilteredRestoreTask filter;
	
	public FilteredFileRestoreFactory(RestoreOption o, RestoreFilter f)
	{	
		this.source = o;
		this.filter = new FilteredRestoreTask(o, f);
	}
	
	/**
	 * Creates a reader over the restore set's root directory using the filter.
	 */
	protected RestoreCacheManager createReader()
	{
		// The cache is passed as null; the last argument sets skipRead to true.
		return new FilteredFileSource(this, source.restoreSet.getCacheDir(), null, this.filter, true);
	}
}
