/*
 * Restore callback that accepts a source only when the given RestoreFilter accepts it.
 */
package com.ixdaria.restore;

class FilteredRestoreTask extends RestoreCallbackAdapter
{
	private RestoreFilter filter;
	
	FilteredRestoreTask(RestoreOption o, RestoreFilter f)
	{
		super(o);
		this.filter = f;
	}
	
	public boolean acceptsSource(RestoreFileInfo source)
	{
		return this.filter.accept(source);	
	}
}
