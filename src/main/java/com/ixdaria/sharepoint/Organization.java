package com.ixdaria.sharepoint;

/** The tenant's organization as Graph sends it. */
public class Organization
{
	public String id;
	public String displayName;

	/**
	 * Only the ID has a getter; displayName is read through its public field.
	 */
	public String getId()
	{
		return id;
	}
}
