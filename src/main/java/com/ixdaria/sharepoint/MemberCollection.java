package com.ixdaria.sharepoint;

/** A listing of the Graph service read page by page (see GraphCollection). */
public abstract class MemberCollection extends GraphCollection
{
	/**
	 * Only passes the service on; the paging belongs to GraphCollection.
	 */
	protected MemberCollection(GraphCloudService service)
	{
		super(service);
	}
}
