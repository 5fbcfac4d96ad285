/*
 * Destination settings key with two stored flags, "enable" and "restore-drill-enabled", read and
 * written through the parent's value store. Public setters call updateValue with saving on. The
 * constructor sets the initial values with saving off. Readers give true when a value is missing
 * or has the wrong type, but a default-constructed object holds false for both.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.IKey;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

public class AliyunDestination extends AbstractAliyunSettings implements CloudDestination
{
	public AliyunDestination()
	{
		this(false, false);
	}
	
	public AliyunDestination(boolean bEnable, boolean bRestoreDrillEnabled)
	{
		super("com.ixdaria.obx.cxp.cpf.policy.userSettings.AliyunDestination");
		// Saving is off here, so building an object does not persist anything.
		setEnable(bEnable, false);
		setRestoreDrillEnabled(bRestoreDrillEnabled, false);
	}
	
	@Override
	public boolean isEnable()
	{
		try
		{
			// true is the fallback for a missing value. The catch below also maps a value of the
			// wrong type to true.
			return getBooleanValue("enable", true);
		}
		catch (SettingException$InvalidValueTypeExpt ivte)
		{
			return true;
		}
	}
	
	@Override
	public void setEnable(boolean bEnable)
	{
		setEnable(bEnable, true);
	}
	
	private void setEnable(boolean bEnable, boolean bSave)
	{
		updateValue("enable", bEnable, bSave);
	}
	
	@Override
	public boolean isRestoreDrillEnabled()
	{
		try
		{
			return getBooleanValue("restore-drill-enabled", true);
		}
		catch (SettingException$InvalidValueTypeExpt ivte)
		{
			return true;
		}
	}
	
	@Override
	public void setRestoreDrillEnabled(boolean bEnabled)
	{
		setRestoreDrillEnabled(bEnabled, true);
	}

	private void setRestoreDrillEnabled(boolean bEnabled, boolean bSave)
	{
		updateValue("restore-drill-enabled", bEnabled, bSave);
	}

	@Override
	public boolean equals(Object object)
	{
		// Equality is decided by type alone: two instances with different flags are equal.
		return object instanceof AliyunDestination;
	}

	@Override
	public String toString()
	{
		return "Aliyun Destination";
	}

	@Override
	public AliyunDestination clone()
	{
		// The fresh instance starts with both flags false; the parent clone then copies this
		// object's values over them.
		return (AliyunDestination) (clone(new AliyunDestination()));
	}

	@Override
	public AliyunDestination copy(IKey ikey)
	{
		// A null key yields a clone. A key of another type throws IllegalArgumentException.
		if (ikey == null)
			return clone();

		if (!(ikey instanceof AliyunDestination))
			throw new IllegalArgumentException("[AliyunDestination.copy] Incompatible type, AliyunDestination object is required.");

		return (AliyunDestination) (super.copy(ikey));
	}

}
