package com.ixdaria.sharepoint;

/** The unified groups of the tenant, page by page. */
public class GroupPager extends Pager
{
	public GroupPager(GraphCloudService service)
	{
		super(service);
	}

	/**
	 * A null skip token asks for the first page.
	 */
	protected GraphPage fetch(String skipToken)
	{
		return service.listGroups(skipToken);
	}
}
