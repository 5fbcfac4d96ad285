package com.ixdaria.sharepoint;

/**
 * The messages of a chat or channel read page by page (see GraphCollection); the tag is the delta
 * token of the listing before (only the changes after it are asked), the filter an OData filter.
 */
public abstract class MessageCollection extends GraphCollection
{
	/**
	 * Both are null until set.
	 */
	protected String filter;
	protected String tag;

	protected MessageCollection(GraphCloudService service)
	{
		super(service);
	}

	public void setFilter(String filter)
	{
		this.filter = filter;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}
}
