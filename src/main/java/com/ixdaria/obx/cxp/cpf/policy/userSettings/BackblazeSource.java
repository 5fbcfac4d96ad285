/*
 * Source-side key that passes an ID, secret and bucket info to the parent. The no-argument form
 * uses empty strings for all three.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.IKey;

public class BackblazeSource extends AbstractBackblazeSettings implements CloudSource
{
	public BackblazeSource()
	{
		this("", "", "");
	}

	public BackblazeSource(String sId, String sSecret, String sBucketInfo)
	{
		super("com.ixdaria.obx.cxp.cpf.policy.userSettings.BackblazeSource", sId, sSecret, sBucketInfo);
	}

	@Override
	public boolean equals(Object object)
	{
		// Equality ignores the stored ID, secret and bucket info and compares type only.
		return object instanceof BackblazeSource;
	}

	@Override
	public String toString()
	{
		return "Backblaze Source";
	}

	@Override
	public BackblazeSource clone()
	{
		// The parent clone copies this object's values into the blank instance.
		return (BackblazeSource) (clone(new BackblazeSource()));
	}

	@Override
	public BackblazeSource copy(IKey ikey)
	{
		// Null returns a clone. Any other key type is rejected before the cast.
		if (ikey == null)
			return clone();

		if (!(ikey instanceof BackblazeSource))
			throw new IllegalArgumentException("[BackblazeSource.copy] Incompatible type, BackblazeSource object is required.");

		return (BackblazeSource) (super.copy(ikey));
	}

}
