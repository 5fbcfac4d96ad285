/*
 * Destination key that passes an ID, secret and bucket info to the parent and adds two stored
 * flags, "enable" and "restore-drill-enabled". Public setters persist through updateValue, while
 * the constructor sets the flags with saving off. A flag that is missing or of the wrong type
 * reads as true.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.IKey;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

public class BackblazeDestination extends AbstractBackblazeSettings implements CloudDestination
{
	public BackblazeDestination()
	{
		// Defaults are empty strings and both flags false.
		this(false, false, "", "", "");
	}

	public BackblazeDestination(boolean bEnable, boolean bRestoreDrillEnabled, String sId, String sSecret, String sBucketInfo)
	{
		super("com.ixdaria.obx.cxp.cpf.policy.userSettings.BackblazeDestination", sId, sSecret, sBucketInfo);
		// The flags are set after the parent constructor has stored the credentials, and saving is
		// off so nothing is persisted yet.
		setEnable(bEnable, false);
		setRestoreDrillEnabled(bRestoreDrillEnabled, false);
	}

	@Override
	public boolean isEnable()
	{
		try
		{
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
			// true is the default when the value is absent. The catch below also returns true for
			// a bad type.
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
		// Only the type is compared: instances with different IDs, secrets or flags are equal.
		return object instanceof BackblazeDestination;
	}

	@Override
	public String toString()
	{
		return "Backblaze Destination";
	}

	@Override
	public BackblazeDestination clone()
	{
		// The blank default instance gets this object's values from the parent clone.
		return (BackblazeDestination) (clone(new BackblazeDestination()));
	}

	@Override
	public BackblazeDestination copy(IKey ikey)
	{
		// A null key yields a clone. A key of another type throws IllegalArgumentException.
		if (ikey == null)
			return clone();

		if (!(ikey instanceof BackblazeDestination))
			throw new IllegalArgumentException("[BackblazeDestination.copy] Incompatible type, BackblazeDestination object is required.");

		return (BackblazeDestination) (super.copy(ikey));
	}

}
