package com.ixdaria.sharepoint;

/** A listing of the Graph service read page by page (see GraphCollection). */
public abstract class Pager extends GraphCollection
{
	/**
	 * This only passes the service on; the paging itself is GraphCollection's.
	 */
	protected Pager(GraphCloudService service)
	{
		super(service);
	}
}
