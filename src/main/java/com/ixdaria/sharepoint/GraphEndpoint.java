package com.ixdaria.sharepoint;

/**
 * The Microsoft Graph host of a cloud region (global unless "China" or "USGov"), and the scope a
 * token for it asks. The setting com.ixdaria.office365.graph.endpoint replaces the address.
 */
public class GraphEndpoint
{
	private final String host;

	private GraphEndpoint(String host)
	{
		this.host = host;
	}

	public static GraphEndpoint forRegion(String region)
	{
		// The region is matched ignoring case; any other value, null included, gives the global
		// host.
		return new GraphEndpoint("China".equalsIgnoreCase(region) ? "microsoftgraph.chinacloudapi.cn"
				: "USGov".equalsIgnoreCase(region) ? "graph.microsoft.us" : "graph.microsoft.com");
	}

	/** The address requests go to: the setting's, else https://host. */
	public String getBaseUrl()
	{
		// The setting replaces only where requests go, not the scope.
		return System.getProperty("com.ixdaria.office365.graph.endpoint", "https://" + host);
	}

	public String getScopes()
	{
		// The scope always names the region's host, even when the setting sends requests
		// elsewhere.
		return "https://" + host + "/.default";
	}
}
