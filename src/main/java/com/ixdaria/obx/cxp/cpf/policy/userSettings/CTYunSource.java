/*
 * Source-side settings key with no values of its own. Equality, text form, cloning and copying all
 * depend only on its type.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.IKey;

public class CTYunSource extends AbstractCTYunSettings implements CloudSource
{
	public CTYunSource()
	{
		super("com.ixdaria.obx.cxp.cpf.policy.userSettings.CTYunSource");
	}
	
	@Override
	public boolean equals(Object object)
	{
		return object instanceof CTYunSource;
	}
	
	@Override
	public String toString()
	{
		return "CTYun Source";
	}
	
	@Override
	public CTYunSource clone()
	{
		// The parent clone copies this object into a fresh instance.
		return (CTYunSource) (clone(new CTYunSource()));
	}
	
	@Override
	public CTYunSource copy(IKey ikey)
	{
		// Null yields a clone. A key of any other type raises IllegalArgumentException.
		if (ikey == null)
			return clone();
		
		if (!(ikey instanceof CTYunSource))
			throw new IllegalArgumentException("[CTYunSource.copy] Incompatible type, CTYunSource object is required.");
		
		return (CTYunSource) (super.copy(ikey));
	}
	
}
