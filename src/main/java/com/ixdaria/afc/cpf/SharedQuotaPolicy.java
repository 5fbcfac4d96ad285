package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

/**
 * Holds a shared quota amount and a maximum percentage; only one instance is allowed.
 */
public class SharedQuotaPolicy extends Policy
{
	/** Indicates if this policy is enable or not */
	private boolean enable;

	/** Indicates allocated shared quota given to this policy */
	private long sharedQuota;

	/** Indicates how many percent can be set under this policy */
	private long maxPercentage;

	public SharedQuotaPolicy()
	{
		// Defaults to disabled, with a quota of 0 and a maximum percentage of 0.
		this("", false, 0, 0);
	}

	public SharedQuotaPolicy(String id, boolean enable, long sharedQuota, long maxPercentage)
	{
		this(id, "Shared Group Quota", enable, sharedQuota, maxPercentage);
	}

	public SharedQuotaPolicy(String id, String policyName, boolean enable, long sharedQuota,
							 long maxPercentage)
	{
		this(id, policyName, "", enable, sharedQuota, maxPercentage);
	}

	public SharedQuotaPolicy(String id, String policyName, String policyOption, boolean enable,
							 long sharedQuota, long maxPercentage)
	{
		super("com.ixdaria.afc.cpf.SharedQuotaPolicy");

		setID(id);
		setPolicyName(policyName);
		setPolicyOption(policyOption);
		setAllowMultiple(false);

		this.enable = enable;
		this.sharedQuota = sharedQuota;
		this.maxPercentage = maxPercentage;
	}

	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	public void setSharedQuota(long sharedQuota)
	{
		this.sharedQuota = sharedQuota;
	}

	public void setMaxPercentage(long maxPercentage)
	{
		this.maxPercentage = maxPercentage;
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
		setEnable(getBooleanValue("rsv-enable"));
		setSharedQuota(getLongValue("rsv-shared-quota"));
		// Both numeric values are required; a missing one aborts the read after the ID, name,
		// option and flag have already been set.
		setMaxPercentage(getLongValue("rsv-max-percentage"));
	}

	public boolean equals(Object obj)
	{
		// The quota values play no part in equality; only the ID counts.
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
			// A mismatched type is caught below and sorts before this one.
			SharedQuotaPolicy another = (SharedQuotaPolicy) obj;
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
