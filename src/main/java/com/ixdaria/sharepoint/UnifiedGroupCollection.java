package com.ixdaria.sharepoint;

/** The unified (Microsoft 365) groups of the tenant, page by page. */
public class UnifiedGroupCollection extends GroupCollection
{
	/**
	 * The tag and name are not kept; only the service is passed on.
	 */
	public UnifiedGroupCollection(GraphCloudService service, String tag, String name)
	{
		super(service);
	}

	protected GraphPage fetch(String skipToken)
	{
		return service.listGroups(skipToken);
	}
}
