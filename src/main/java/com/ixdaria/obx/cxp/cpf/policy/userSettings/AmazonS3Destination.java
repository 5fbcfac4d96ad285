/*
 * Destination key for a storage target with two stored flags, "enable" and
 * "restore-drill-enabled". Public setters persist through updateValue, but the constructor sets
 * its values with saving off. A missing or wrongly typed flag reads as true, yet a
 * default-constructed object holds false for both.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.IKey;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

public class AmazonS3Destination extends AbstractAmazonS3Settings implements CloudDestination
{
	public AmazonS3Destination()
	{
		this(false, false);
	}

	public AmazonS3Destination(boolean bEnable, boolean bRestoreDrillEnabled)
	{
		super("com.ixdaria.obx.cxp.cpf.policy.userSettings.AmazonS3Destination");
		// Saving is off, so construction writes the values without persisting them.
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
			// Falls back to true when the value is absent, and the catch returns true for a value
			// of the wrong type.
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
		// Equality checks only the type, so differing flags do not make instances unequal.
		return object instanceof AmazonS3Destination;
	}

	@Override
	public String toString()
	{
		return "Amazon S3 Destination";
	}

	@Override
	public AmazonS3Destination clone()
	{
		// The parent copies this object's state into a fresh instance whose flags start false.
		return (AmazonS3Destination) (clone(new AmazonS3Destination()));
	}

	@Override
	public AmazonS3Destination copy(IKey ikey)
	{
		// A null key returns a clone. A mismatched type throws IllegalArgumentException, which
		// keeps the cast valid.
		if (ikey == null)
			return clone();

		if (!(ikey instanceof AmazonS3Destination))
			throw new IllegalArgumentException("[AmazonS3Destination.copy] Incompatible type, AmazonS3Destination object is required.");

		return (AmazonS3Destination) (super.copy(ikey));
	}

}
