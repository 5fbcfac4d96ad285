package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

/**
 * Policy with an on/off flag and no other settings; only one instance is allowed, since the
 * constructors clear allow-multiple.
 */
public class ExcludeNetworkSharePolicy extends Policy
{
	/**
	 * Indicates if this policy is enable or not
	 */
	private boolean enable;

	public ExcludeNetworkSharePolicy()
	{
		// An empty ID, not null, so equality and hashing go through the string compare.
		this("", false);
	}

	public ExcludeNetworkSharePolicy(String id, boolean enable)
	{
		this(id, "Exclude Network Share", enable);
	}

	public ExcludeNetworkSharePolicy(String id, String policyName, boolean enable)
	{
		this(id, policyName, "", enable);
	}

	public ExcludeNetworkSharePolicy(String id, String policyName, String policyOption,
									 boolean enable)
	{
		// The class name passed up must match this class's fully qualified name.
		super("com.ixdaria.afc.cpf.ExcludeNetworkSharePolicy");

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
		// Every key here is read without a fallback, so a missing "rsv-enable" throws instead of
		// defaulting to false.
		setEnable(getBooleanValue("rsv-enable"));
	}

	public boolean equals(Object obj)
	{
		// Equality is by ID only, so two policies that differ only in the enable flag are equal.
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
		if (obj == null)
		{
			return 1;
		}

		try
		{
			// A non-matching type throws ClassCastException, which is caught below and turned into
			// -1.
			ExcludeNetworkSharePolicy another = (ExcludeNetworkSharePolicy) obj;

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
