package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

/**
 * On/off policy that allows only a single instance.
 */
public class SharedBackupUserPolicy extends Policy
{
	/** Indicates if this policy is enable or not */
	private boolean enable;

	public SharedBackupUserPolicy()
	{
		this("", false);
	}

	public SharedBackupUserPolicy(String id, boolean enable)
	{
		this(id, "Shared Backup User", enable);
	}

	public SharedBackupUserPolicy(String id, String policyName, boolean enable)
	{
		this(id, policyName, "", enable);
	}

	public SharedBackupUserPolicy(String id, String policyName, String policyOption, boolean enable)
	{
		super("com.ixdaria.afc.cpf.SharedBackupUserPolicy");

		setID(id);
		setPolicyName(policyName);
		setPolicyOption(policyOption);
		setAllowMultiple(false);

		this.enable = enable;
	}

	public void setEnable(boolean enable)
	{
		this.enable = enable;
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
		setID(getStringValue("rsv-id"));
		setPolicyName(getStringValue("rsv-name"));
		setPolicyOption(getStringValue("rsv-option"));
		// The enable flag is required; a missing value throws instead of defaulting to false.
		setEnable(getBooleanValue("rsv-enable"));
	}

	public boolean equals(Object obj)
	{
		// Only the ID decides equality, consistent with hashCode.
		return compareTo(obj) == 0;
	}

	public int hashCode()
	{
		return getID() == null ? -1 : getID().hashCode();
	}

	/**
	 * Order by policy ID, null IDs first; objects of another type sort before this one
	 */
	public int compareTo(Object obj)
	{
		if (obj == null) return 1;

		try
		{
			// Any other type raises ClassCastException, which the catch returns as -1.
			SharedBackupUserPolicy another = (SharedBackupUserPolicy) obj;
			if (getID() == null)
			{
				if (another.getID() == null)
				{
					return 0;
				}
				else
				{
					return -1;
				}
			}
			else if (another.getID() == null)
			{
				return 1;
			}

			return getID().compareTo(another.getID());
		}
		catch (ClassCastException e)
		{
			return -1;
		}
	}
}
