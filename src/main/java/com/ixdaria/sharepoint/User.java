package com.ixdaria.sharepoint;

import java.util.ArrayList;
import java.util.List;

/** A user of the tenant as Graph sends it. */
public class User
{
	public String id;
	public String displayName;
	public String mail;
	public String userPrincipalName;
	public String mySite;
	public List<Object> assignedLicenses = new ArrayList<>();

	public String getId()
	{
		return id;
	}

	public String getMySite()
	{
		return mySite;
	}

	/** A user with a licence can be backed up. */
	public boolean isTargetable()
	{
		// A null list and an empty list both count as unlicensed, so such a user is never
		// targetable.
		return assignedLicenses != null && !assignedLicenses.isEmpty();
	}
}
