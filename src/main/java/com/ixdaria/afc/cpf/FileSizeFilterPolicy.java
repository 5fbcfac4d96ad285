/*
 * Holds the settings of a file size filter: an enable flag and a size limit, on top of the ID,
 * name and option kept by Policy. Each constructor chains down to the five-argument one, which
 * fills in defaults and stores the values. postRead later overwrites the fields from stored
 * settings. Equality, hash code and ordering all depend on the ID alone.
 */
package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

public class FileSizeFilterPolicy extends Policy
{
	/**
	 * Indicate if this policy is enable or not
	 */
	private boolean enable;

	/**
	 * The file size limit
	 */
	private long fileSizeLimit;

	public FileSizeFilterPolicy()
	{
		// Defaults are an empty ID, disabled, and the largest long value as the limit.
		this("", false, Long.MAX_VALUE);
	}

	public FileSizeFilterPolicy(String id, boolean enable, long fileSizeLimit)
	{
		this(id, "File Size Filter", enable, fileSizeLimit);
	}

	public FileSizeFilterPolicy(String id, String policyName, boolean enable, long fileSizeLimit)
	{
		this(id, policyName, "", enable, fileSizeLimit);
	}

	public FileSizeFilterPolicy(String id, String policyName, String policyOption, boolean enable,
								long fileSizeLimit)
	{
		super("com.ixdaria.afc.cpf.FileSizeFilterPolicy");

		setID(id);
		setPolicyName(policyName);
		setPolicyOption(policyOption);
		setAllowMultiple(false);

		this.enable = enable;
		this.fileSizeLimit = fileSizeLimit;
	}

	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	public void setFileSizeLimit(long fileSizeLimit)
	{
		this.fileSizeLimit = fileSizeLimit;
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
		// The fields are set in this order. If a read throws, the fields already set keep their
		// new values and the later ones keep their old values.
		setFileSizeLimit(getLongValue("rsv-file-size-limit"));
	}

	public boolean equals(Object obj)
	{
		// Two instances with the same ID are equal even when their flag or limit differ. A null or
		// another type gives a non-zero result, so the answer is false.
		return compareTo(obj) == 0;
	}

	public int hashCode()
	{
		// Equal objects share an ID, so they also share this hash code.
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
			FileSizeFilterPolicy another = (FileSizeFilterPolicy) obj;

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

			// For example, ID "a" against "b" gives a negative number, so "a" sorts first.
			return getID().compareTo(another.getID());
		}
		catch (ClassCastException e)
		{
			return -1;
		}
	}
}
