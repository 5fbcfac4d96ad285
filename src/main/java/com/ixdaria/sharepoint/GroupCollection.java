package com.ixdaria.sharepoint;

/** A listing of the Graph service read page by page (see GraphCollection). */
public abstract class GroupCollection extends GraphCollection
{
	/**
	 * Adds nothing to GraphCollection; subclasses give fetch.
	 */
	protected GroupCollection(GraphCloudService service)
	{
		super(service);
	}
}
