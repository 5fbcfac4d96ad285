/*
 * Base for cache tasks that write straight to the output; by default it reports that writes need
 * not be sequential.
 */
package com.ixdaria.restore;

public abstract class DirectWriterBase extends CacheTask
{
	protected DirectWriterBase(RestoreHandler owner, RestoreSourceContext task)
	{
		super(owner, task);
	}


	protected boolean isSequential()
	{
		return false;
	}

}
