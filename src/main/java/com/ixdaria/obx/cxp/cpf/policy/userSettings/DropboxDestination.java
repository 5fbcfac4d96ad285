/*
 * Defines a Dropbox custom destination that adds an enable flag to the app key and secret held by
 * AbstractDropboxSettings. It reads its customizable value at index 0, where the source variant
 * uses index 1.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.SettingException;

public class DropboxDestination extends AbstractDropboxSettings implements CustomDestination
{
	public DropboxDestination()
	{
		// The default has an empty key and secret and is disabled; an empty key later makes
		// BackupDestinationSettings.getAppKey fall back to the built-in app key.
		this(false, "", "");
	}

	public DropboxDestination(boolean isEnable, String appKey, String appSecret)
	{
		super("com.ixdaria.obx.cxp.cpf.policy.userSettings.DropboxDestination", appKey, appSecret);

		setEnable(isEnable);
	}

	protected int getCustomizableValueIndex()
	{
		return 0;
	}

	public boolean isEnable()
	{
		try
		{
			// A wrong-typed flag counts as enabled, as in CTYunDestination.
			return getBooleanValue("enable", true);
		}
		catch (SettingException.InvalidValueTypeExpt e1)
		{
			return true;
		}
	}

	public void setEnable(boolean isEnable)
	{
		updateValue("enable", isEnable);
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof DropboxDestination))
			return false;

		DropboxDestination o = (DropboxDestination)obj;
		// Only the superclass comparison decides; the enable flag is not compared here.
		if (!super.equals(o))
			return false;


		return true;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Dropbox Destination: ");
		sb.append("Application Key = ").append(getApplicationKey());
		sb.append(", Application Secret = ").append(getApplicationSecret());

		return sb.toString();
	}

	public DropboxDestination clone()
	{
		return clone(new DropboxDestination());
	}

	public DropboxDestination clone(AbstractCloudSettings obj)
	{
		if (obj == null)
			return clone();

		if (!(obj instanceof DropboxDestination))
			throw new IllegalArgumentException("[DropboxDestination.clone] Incompatible type, DropboxDestination object is required.");

		DropboxDestination dest = (DropboxDestination)obj;
		super.clone(dest);

		return dest;
	}
}
