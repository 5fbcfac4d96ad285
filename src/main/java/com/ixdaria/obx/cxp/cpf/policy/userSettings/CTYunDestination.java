/*
 * Destination key with two stored flags, "enable" and "restore-drill-enabled", kept in the
 * parent's value store. Public setters save through updateValue, but the constructor writes with
 * saving off. Getters return true when a flag is missing or of the wrong type. A
 * default-constructed object holds false for both.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.IKey;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

public class CTYunDestination extends AbstractCTYunSettings implements CloudDestination
{
	public CTYunDestination()
	{
		this(false, false);
	}
	
	public CTYunDestination(boolean bEnable, boolean bRestoreDrillEnabled)
	{
		super("com.ixdaria.obx.cxp.cpf.policy.userSettings.CTYunDestination");
		// Construction sets both flags without saving them.
		setEnable(bEnable, false);
		setRestoreDrillEnabled(bRestoreDrillEnabled, false);
	}
	
	@Override
	public boolean isEnable()
	{
		try
		{
			// A missing "enable" reads as true, and the catch maps a value of the wrong type to
			// true as well.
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
		// Type alone decides equality, whatever the flags hold.
		return object instanceof CTYunDestination;
	}
	
	@Override
	public String toString()
	{
		return "CTYun Destination";
	}
	
	@Override
	public CTYunDestination clone()
	{
		// The parent clone fills a default instance, whose flags start false, from this one.
		return (CTYunDestination) (clone(new CTYunDestination()));
	}
	
	@Override
	public CTYunDestination copy(IKey ikey)
	{
		// A null key gives a clone. A key of another type throws before the cast.
		if (ikey == null)
			return clone();
		
		if (!(ikey instanceof CTYunDestination))
			throw new IllegalArgumentException("[CTYunDestination.copy] Incompatible type, CTYunDestination object is required.");
		
		return (CTYunDestination) (super.copy(ikey));
	}
	
}
