package com.ixdaria.outlook;

/**
 * The tenant's organization: its domain (the name before .onmicrosoft.com, e.g. contoso).
 */
public class Organization
{
	private final String domain;

	public Organization(String domain)
	{
		// Kept as given; neither checked nor lowered.
		this.domain = domain;
	}

	public String getDomain()
	{
		return domain;
	}
}
