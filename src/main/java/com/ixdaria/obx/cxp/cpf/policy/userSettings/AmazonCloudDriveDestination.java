/*
 * Destination key that combines the client ID, secret and redirect URI held by the parent with two
 * stored flags, "enable" and "restore-drill-enabled". Public setters persist through updateValue,
 * while the constructor writes its values with saving off. Readers fall back to true when a flag
 * is missing or of the wrong type. Unlike the matching source class, its customizable index is 0,
 * not 1, and the default constructor passes empty strings rather than customizable values.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.IKey;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

public class AmazonCloudDriveDestination extends AbstractAmazonCloudDriveSettings implements CloudDestination
{
	public AmazonCloudDriveDestination()
	{
		// Empty credentials and both flags false, so a default object reads false for enable and
		// restore drill.
		this(false, false, "", "", "");
	}

	public AmazonCloudDriveDestination(boolean bEnable, boolean bRestoreDrillEnabled, String sClientID, String sClientSecret, String sRedirectURI)
	{
		super("com.ixdaria.obx.cxp.cpf.policy.userSettings.AmazonCloudDriveDestination", sClientID, sClientSecret, sRedirectURI);
		// Saving stays off while the object is being built.
		setEnable(bEnable, false);
		setRestoreDrillEnabled(bRestoreDrillEnabled, false);
	}

	@Override
	protected int getCustomizableValueIndex()
	{
		// The source class returns 1 here; this key uses the value at index 0.
		return 0;
	}

	@Override
	public boolean isEnable()
	{
		try
		{
			// A missing "enable" reads as true. The catch covers a value of the wrong type.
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
		// The parent's equality is also required, so two instances can differ by their stored
		// values.
		return object instanceof AmazonCloudDriveDestination && super.equals(object);
	}

	@Override
	public String toString()
	{
		return "Amazon Cloud Drive Destination: Client ID = " + getClientID() + ", Client Secret = " + getClientSecret() + ", Redirect URI = " + getRedirectURI();
	}

	@Override
	public AmazonCloudDriveDestination clone()
	{
		// The parent clone overwrites the blank default instance with this object's values.
		return (AmazonCloudDriveDestination) (clone(new AmazonCloudDriveDestination()));
	}

	@Override
	public AmazonCloudDriveDestination copy(IKey ikey)
	{
		// Null means clone this object. Any other type throws before the cast.
		if (ikey == null)
			return clone();

		if (!(ikey instanceof AmazonCloudDriveDestination))
			throw new IllegalArgumentException("[AmazonCloudDriveDestination.copy] Incompatible type, AmazonCloudDriveDestination object is required.");

		return (AmazonCloudDriveDestination) (super.copy(ikey));
	}

}
