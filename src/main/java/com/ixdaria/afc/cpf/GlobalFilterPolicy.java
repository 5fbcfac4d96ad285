/*
 * Holds thirteen filter IDs, one for each product, platform and filter kind, as a policy keyed by
 * its ID. The constructor sets only the class name. The ID and every filter ID stay null until
 * setters or postRead fill them. postRead first lets Policy read the common fields and member IDs,
 * then reads each filter ID from its own "opt-" key. Equality, hashing and ordering use only the
 * ID, so two instances with different filter IDs but the same ID are equal.
 */
package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

/**
 * <p>
 * A GlobalFilterPolicy holds the filter IDs for each product and platform.
 * </p>
 */
public class GlobalFilterPolicy extends Policy
{
	/**
	 * These first nine fields hold the filter IDs for normal backups. The last four hold the ones
	 * for CDP.
	 */
	private String acbFileWindowsNormalFilterID;

	private String acbFileMacNormalFilterID;

	private String obmFileWindowsNormalFilterID;

	private String obmFileMacNormalFilterID;

	private String obmFileLinuxNormalFilterID;

	private String obmFileNetwareNormalFilterID;

	private String obmDominoWindowsNormalFilterID;

	private String obmDominoLinuxNormalFilterID;

	private String obmNotesWindowsNormalFilterID;

	private String obmFileWindowsCdpFilterID;

	private String obmFileMacCdpFilterID;

	private String obmFileLinuxCdpFilterID;

	private String obmFileNetwareCdpFilterID;
	/**
	 * GlobalFilterPolicy Object constructor
	 */
	public GlobalFilterPolicy()
	{
		// No ID is set here, so getID() returns null. Two freshly built instances therefore
		// compare as equal until postRead or setID runs.
		super("com.ixdaria.afc.cpf.GlobalFilterPolicy");
	}

	public void setAcbFileWindowsNormalFilterID(String acbFileWindowsNormalFilterID)
	{
		this.acbFileWindowsNormalFilterID = acbFileWindowsNormalFilterID;
	}

	public void setAcbFileMacNormalFilterID(String acbFileMacNormalFilterID)
	{
		this.acbFileMacNormalFilterID = acbFileMacNormalFilterID;
	}

	public void setObmFileWindowsNormalFilterID(String obmFileWindowsNormalFilterID)
	{
		this.obmFileWindowsNormalFilterID = obmFileWindowsNormalFilterID;
	}

	public void setObmFileMacNormalFilterID(String obmFileMacNormalFilterID)
	{
		this.obmFileMacNormalFilterID = obmFileMacNormalFilterID;
	}

	public void setObmFileLinuxNormalFilterID(String obmFileLinuxNormalFilterID)
	{
		this.obmFileLinuxNormalFilterID = obmFileLinuxNormalFilterID;
	}
	public void setObmFileNetwareNormalFilterID(String obmFileNetwareNormalFilterID)
	{
		this.obmFileNetwareNormalFilterID = obmFileNetwareNormalFilterID;
	}
	public void setObmDominoWindowsNormalFilterID(String obmDominoWindowsNormalFilterID)
	{
		this.obmDominoWindowsNormalFilterID = obmDominoWindowsNormalFilterID;
	}
	public void setObmDominoLinuxNormalFilterID(String obmDominoLinuxNormalFilterID)
	{
		this.obmDominoLinuxNormalFilterID = obmDominoLinuxNormalFilterID;
	}
	public void setObmNotesWindowsNormalFilterID(String obmNotesWindowsNormalFilterID)
	{
		this.obmNotesWindowsNormalFilterID = obmNotesWindowsNormalFilterID;
	}

	public void setObmFileWindowsCdpFilterID(String obmFileWindowsCdpFilterID)
	{
		this.obmFileWindowsCdpFilterID = obmFileWindowsCdpFilterID;
	}

	public void setObmFileMacCdpFilterID(String obmFileMacCdpFilterID)
	{
		this.obmFileMacCdpFilterID = obmFileMacCdpFilterID;
	}
	public void setObmFileLinuxCdpFilterID(String obmFileLinuxCdpFilterID)
	{
		this.obmFileLinuxCdpFilterID = obmFileLinuxCdpFilterID;
	}
	public void setObmFileNetwareCdpFilterID(String obmFileNetwareCdpFilterID)
	{
		this.obmFileNetwareCdpFilterID = obmFileNetwareCdpFilterID;
	}

	/**
	 * Read the fields from the stored setting values
	 *
	 * @throws SettingException$InvalidValueTypeExpt
	 *             invalid value type exception
	 */
	protected void postRead() throws SettingException$InvalidValueTypeExpt
	{
		// This must run first. It sets the ID, name and option, then rebuilds the member ID list
		// from opt-member-id-value-1, -2 and so on, stopping at the first key that throws.
		super.postRead();

		// None of these reads catches its exception. A key that throws stops the method, and every
		// filter ID after it keeps its earlier value.
		setAcbFileWindowsNormalFilterID(getStringValue("opt-acb-file-windows-normal-filter-id"));
		setAcbFileMacNormalFilterID(getStringValue("opt-acb-file-mac-normal-filter-id"));
		setObmFileWindowsNormalFilterID(getStringValue("opt-obm-file-windows-normal-filter-id"));
		setObmFileMacNormalFilterID(getStringValue("opt-obm-file-mac-normal-filter-id"));
		setObmFileLinuxNormalFilterID(getStringValue("opt-obm-file-linux-normal-filter-id"));
		setObmFileNetwareNormalFilterID(getStringValue("opt-obm-file-netware-normal-filter-id"));
		setObmDominoWindowsNormalFilterID(getStringValue("opt-obm-domino-windows-normal-filter-id"));
		setObmDominoLinuxNormalFilterID(getStringValue("opt-obm-domino-linux-normal-filter-id"));
		setObmNotesWindowsNormalFilterID(getStringValue("opt-obm-notes-windows-normal-filter-id"));

		// These CDP keys follow the same pattern and have the same all-or-nothing-after-failure
		// order.
		setObmFileWindowsCdpFilterID(getStringValue("opt-obm-file-windows-cdp-filter-id"));
		setObmFileMacCdpFilterID(getStringValue("opt-obm-file-mac-cdp-filter-id"));
		setObmFileLinuxCdpFilterID(getStringValue("opt-obm-file-linux-cdp-filter-id"));
		setObmFileNetwareCdpFilterID(getStringValue("opt-obm-file-netware-cdp-filter-id"));
	}

	public boolean equals(Object obj)
	{
		// A null or an object of another type never yields zero, so the result is false for it.
		return compareTo(obj) == 0;
	}

	public int hashCode()
	{
		// A null ID hashes to -1, which matches the way two null IDs compare as equal.
		return getID() == null ? -1 : getID().hashCode();
	}

	/**
	 * Order by policy ID, null IDs first; objects of another type sort before this one
	 */
	public int compareTo(Object obj)
	{
		if (obj == null)
		{
			// A null argument sorts before this object.
			return 1;
		}

		try
		{
			// A failed cast lands in the catch below instead of reaching the ID checks.
			GlobalFilterPolicy another = (GlobalFilterPolicy) obj;

			if (getID() == null)
			{
				if (another.getID() == null)
				{
					return 0;
				}
				else
				{
					// A null ID sorts before any non-null ID.
					return -1;
				}
			}
			else if (another.getID() == null)
			{
				return 1;
			}

			// Non-null IDs compare as strings. For example, "f1" against "f2" gives a negative
			// result.
			return getID().compareTo(another.getID());
		}
		catch (ClassCastException e)
		{
			// Objects of any other type are placed after this object. Because compareTo is defined
			// here, equals also returns false for them.
			return -1;
		}
	}
}
