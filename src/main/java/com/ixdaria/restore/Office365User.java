package com.ixdaria.restore;

/**
 * A user of a Microsoft 365 account: id, display name, sign-in name (UPN) and whether a licence
 * is assigned to the user.
 */
public class Office365User
{
	private final String id;
	private final String name;
	private final String userPrincipalName;
	private final boolean licensed;

	/**
	 * All four values are fixed at construction; nothing here checks id, name or UPN for null.
	 */
	public Office365User(String id, String name, String userPrincipalName, boolean licensed)
	{
		this.id = id;
		this.name = name;
		this.userPrincipalName = userPrincipalName;
		this.licensed = licensed;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Office365Users names user jobs by getName, and names user-group members by this value.
	 */
	public String getUserPrincipalName()
	{
		return userPrincipalName;
	}

	public boolean isLicensed()
	{
		return licensed;
	}
}
