package com.ixdaria.sharepoint;

/** A listing of the Graph service read page by page (see GraphCollection). */
public abstract class ChatCollection extends GraphCollection
{
	/**
	 * Only subclasses make it. The service is handed up unchanged.
	 */
	protected ChatCollection(GraphCloudService service)
	{
		super(service);
	}
}
