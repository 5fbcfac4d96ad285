/*
 * Source-side settings key with no values of its own. Its equality, text form, cloning and copying
 * work by type alone, and everything else comes from the parent.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.IKey;

public class AliyunSource extends AbstractAliyunSettings implements CloudSource
{
	public AliyunSource()
	{
		super("com.ixdaria.obx.cxp.cpf.policy.userSettings.AliyunSource");
	}

	@Override
	public boolean equals(Object object)
	{
		return object instanceof AliyunSource;
	}

	@Override
	public String toString()
	{
		return "Aliyun Source";
	}

	@Override
	public AliyunSource clone()
	{
		// The parent clone fills a fresh instance from this one.
		return (AliyunSource) (clone(new AliyunSource()));
	}

	@Override
	public AliyunSource copy(IKey ikey)
	{
		// A null key gives a clone. Any key of another type is rejected before the parent copy is
		// cast.
		if (ikey == null)
			return clone();

		if (!(ikey instanceof AliyunSource))
			throw new IllegalArgumentException("[AliyunSource.copy] Incompatible type, AliyunSource object is required.");

		return (AliyunSource) (super.copy(ikey));
	}

}
