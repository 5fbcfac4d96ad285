package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>
 * A User represents a single user item with its ID and login name.
 * </p>
 */
public class User extends Key implements IGroupable, Comparable
{
	/**
	 * The user id
	 */
	private String id;

	/**
	 * The user login name
	 */
	private String loginName;

	/**
	 * These collections are never filled by postRead.
	 */
	private Collection memberIDs = new ArrayList();

	private Collection nestedMemberIDs = new ArrayList();

	/**
	 * User Object constructor
	 */
	public User()
	{
		super("com.ixdaria.afc.cpf.User");
	}

	public String getLoginName()
	{
		return loginName;
	}

	/**
	 * Read the fields from the stored setting values
	 * 
	 * @throws SettingException$InvalidValueTypeExpt
	 *             invalid value type exception
	 */
	protected void postRead() throws SettingException$InvalidValueTypeExpt
	{
		id = getStringValue("rsv-id");
		// Only the ID and login name are loaded.
		loginName = getStringValue("rsv-login-name");
	}

	/**
	 * Check whether this user object has the same login name as the given obj.
	 * 
	 * @param obj
	 *            Comparing User object
	 * 
	 * @return true if equal, otherwise false
	 * @throws RuntimeException
	 *             if obj is not a User
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof User))
		{
			// Comparing against null or a non-User throws instead of returning false.
			throw new RuntimeException("[User] obj is not an instance of User");
		}
		else
		{
			// Throws NullPointerException if this user's login name was never set.
			return this.getLoginName().equals(((User) obj).getLoginName());
		}
	}

	public int compareTo(Object obj)
	{
		return this.getLoginName().compareTo(((User) obj).getLoginName());
	}

}
