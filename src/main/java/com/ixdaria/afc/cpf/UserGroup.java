package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>
 * A UserGroup represents a single user group item with its user type and owner.
 * </p>
 */
public class UserGroup extends Group
{
	/** The user type of the user group */
	private String userType;

	/** Backup user owner id of the group */
	private String owner;

	/**
	 * This field hides Group's member list and is never filled here.
	 */
	private Collection memberIDs = new ArrayList();

	/**
	 * UserGroup Object constructor
	 */
	public UserGroup()
	{
		super("com.ixdaria.afc.cpf.UserGroup");
	}

	/**
	 * Set the user type of the user group
	 * 
	 * @param value
	 *            user type
	 */
	public void setUserType(String value)
	{
		userType = value;
	}

	/**
	 * Set the owner of the group
	 * 
	 * @param value
	 *            owner
	 */
	public String getUserType()
	{
		return userType;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String value)
	{
		owner = value;
	}

	/**
	 * Read the fields from the stored setting values
	 * 
	 * @throws SettingException$InvalidValueTypeExpt
	 *             invalid value type exception
	 */
	protected void postRead()
		throws SettingException$InvalidValueTypeExpt
	{
		// Only the ID, name, user type and owner are read; the member lists inherited from Group
		// are left as they were.
		setGroupID(getStringValue("rsv-id"));
		setGroupName(getStringValue("rsv-group-name"));
		// Unlike PolicyGroup, a missing user type throws here with no default.
		setUserType(getStringValue("rsv-user-type"));

		try
		{
			setOwner(getStringValue("rsv-owner"));
		}
		catch (SettingException$InvalidValueTypeExpt e)
		{
			setOwner("");
		}
	}
}
