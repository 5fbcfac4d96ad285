package com.ixdaria.outlook;

import java.util.ArrayList;

/**
 * The EWS hosts a manager signs in to, in the order tried: the settings' host.
 */
public class HostListBuilder extends ArrayList
{
	public HostListBuilder(CloudConfig settings)
	{
		// Holds only one host, so no other is tried.
		add(settings.getEwsHost());
	}
}
