package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * A PolicyGroup represents a single policy group item with its user type and owner.
 * </p>
 */
public class PolicyGroup extends Group
{
	/** The user type of the policy group */
	private String userType;

	/** Backup user owner id of the group */
	private String owner;

	/**
	 * PolicyGroup Object constructor
	 */
	public PolicyGroup()
	{
		super("com.ixdaria.afc.cpf.PolicyGroup");
	}

	/**
	 * Set the user type of the policy group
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
	public void setOwner(String value)
	{
		owner = value;
	}

	public String getOwner()
	{
		return owner;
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

		setGroupID(getStringValue("rsv-id"));
		setGroupName(getStringValue("rsv-group-name"));
		setMemberID(getStringValue("rsv-member-id"));
		setMemberIDField(getStringValue("rsv-member-id-field"));
		setMemberKey(getStringValue("rsv-member-key"));
		setOptMaxEntries(getLongValue("opt-max-entries", -1));

		// Clearing first empties any list a caller obtained earlier; the freshly built list then
		// takes its place.
		getOptMemberIDs().clear();
		List temp = new ArrayList(16);

		for (int i = 1;; i++)
		{
			String key = "opt-member-id-value-" + Integer.toString(i);
			try
			{
				temp.add(getStringValue(key));
			}
			catch (SettingException$InvalidValueTypeExpt e)
			{
				break;
			}
		}

		// The members are collected into a new list and installed once the loop has finished
		// reading.
		setOptMemberIDs(temp);
		getOptNestedMemberIDs().clear();
		temp = new ArrayList(16);

		for (int i = 1;; i++)
		{
			String key = "opt-nested-member-id-value-" + Integer.toString(i);
			try
			{
				temp.add(getStringValue(key));
			}
			catch (SettingException$InvalidValueTypeExpt e)
			{
				break;
			}
		}

		setOptNestedMemberIDs(temp);

		try
		{
			// Older stored groups may lack a user type, so a missing one defaults to
			// "backup-user".
			setUserType(getStringValue("rsv-user-type"));
		}
		catch (SettingException$InvalidValueTypeExpt e)
		{
			setUserType("backup-user");
		}

		try
		{
			setOwner(getStringValue("rsv-owner"));
		}
		catch (SettingException$InvalidValueTypeExpt e)
		{
			// A missing owner becomes an empty string, never null.
			setOwner("");
		}
	}
}
