/*
 * Holds a client ID, client secret and redirect URI for a cloud source as a setting key; the
 * values live in the parent settings class. The no-argument constructor fills them from
 * customizable values read with index 1, which matches what getCustomizableValueIndex reports.
 * clone builds a fresh default instance and lets the parent fill it, and copy accepts only this
 * type.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cloud.IConstant.Customizable;
import com.ixdaria.afc.cxp.IKey;

public class AmazonCloudDriveSource extends AbstractAmazonCloudDriveSettings implements CloudSource
{
	public AmazonCloudDriveSource()
	{
		// Every Customizable lookup here passes 1, the index getCustomizableValueIndex returns.
		this(Customizable.CLOUDDRIVE_IXDARIA_CLIENT_ID.getValue(1), Customizable.CLOUDDRIVE_IXDARIA_CLIENT_SECRET.getValue(1), Customizable.CLOUDDRIVE_IXDARIA_NATIVE_APP_REDIRECT_URI.getValue(1));
	}

	public AmazonCloudDriveSource(String sClientID, String sClientSecret, String sRedirectURI)
	{
		super("com.ixdaria.obx.cxp.cpf.policy.userSettings.AmazonCloudDriveSource", sClientID, sClientSecret, sRedirectURI);
	}

	@Override
	protected int getCustomizableValueIndex()
	{
		return 1;
	}

	@Override
	public boolean equals(Object object)
	{
		// Same-type objects can still differ here, because the parent's equality is also
		// consulted. Most sibling keys compare by type alone.
		return object instanceof AmazonCloudDriveSource && super.equals(object);
	}

	@Override
	public String toString()
	{
		return "Amazon Cloud Drive Source: Client ID = " + getClientID() + ", Client Secret = " + getClientSecret() + ", Redirect URI = " + getRedirectURI();
	}

	@Override
	public AmazonCloudDriveSource clone()
	{
		// The default instance reads from the customizable values; the parent clone then
		// overwrites it with this object's state.
		return (AmazonCloudDriveSource) (clone(new AmazonCloudDriveSource()));
	}

	@Override
	public AmazonCloudDriveSource copy(IKey ikey)
	{
		// A null key is not an error: it gives a clone of this object.
		if (ikey == null)
			return clone();

		// Rejecting other types up front keeps the cast on the parent copy's result valid.
		if (!(ikey instanceof AmazonCloudDriveSource))
			throw new IllegalArgumentException("[AmazonCloudDriveSource.copy] Incompatible type, AmazonCloudDriveSource object is required.");

		return (AmazonCloudDriveSource) (super.copy(ikey));
	}

}
