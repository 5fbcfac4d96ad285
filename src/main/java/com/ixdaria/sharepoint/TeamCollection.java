package com.ixdaria.sharepoint;

/** The teams of the tenant (groups provisioned as a team), page by page. */
public class TeamCollection extends GroupCollection
{
	/**
	 * The tag and name are not kept; only the service is passed on.
	 */
	public TeamCollection(GraphCloudService service, String tag, String name)
	{
		super(service);
	}

	protected GraphPage fetch(String skipToken)
	{
		return service.listTeams(skipToken);
	}
}
