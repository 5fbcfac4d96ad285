package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>
 * A Policy represents a single policy item with its ID, name, option and member IDs.
 * </p>
 */
public abstract class Policy extends Key
{
	/**
	 * The policy id
	 */
	private String id;

	/**
	 * The policy name
	 */
	private String policyName;

	/**
	 * The policy option
	 */
	private String policyOption;

	/**
	 * The member id list to map with this policy
	 */
	private Collection memberIDs = new ArrayList();

	/**
	 * Policy Object constructor
	 */
	public Policy(String className)
	{
		super(className);
	}

	public String getID()
	{
		return id;
	}

	public void setID(String id)
	{
		this.id = id;
	}

	public String getPolicyName()
	{
		return policyName;
	}

	public void setPolicyName(String policyName)
	{
		this.policyName = policyName;
	}

	public void setPolicyOption(String policyOption)
	{
		this.policyOption = policyOption;
	}

	public Collection getOptMemberIDs()
	{
		return memberIDs;
	}

	/**
	 * Read the fields from the stored setting values
	 */
	protected void postRead() throws SettingException$InvalidValueTypeExpt
	{
		id = getStringValue("rsv-id");
		policyName = getStringValue("rsv-name");
		policyOption = getStringValue("rsv-option");

		memberIDs.clear();
		// The old list is cleared before being replaced, so anyone holding the collection from
		// getOptMemberIDs sees it emptied, not refreshed.
		memberIDs = new ArrayList(16);

		// numbered values are read until the first missing one
		for (int i = 1;; i++)
		{
			String key = "opt-member-id-value-" + Integer.toString(i);
			try
			{
				String memberID = getStringValue(key);
				memberIDs.add(memberID);
			}
			catch (SettingException$InvalidValueTypeExpt e)
			{
				break;
			}
		}
	}
}
