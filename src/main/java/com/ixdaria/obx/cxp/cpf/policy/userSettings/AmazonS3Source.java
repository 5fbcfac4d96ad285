/*
 * Source-side settings key that adds nothing to its parent except type-based equality, a fixed
 * text form and type-checked clone and copy.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.IKey;

public class AmazonS3Source extends AbstractAmazonS3Settings implements CloudSource
{
	public AmazonS3Source()
	{
		super("com.ixdaria.obx.cxp.cpf.policy.userSettings.AmazonS3Source");
	}

	@Override
	public boolean equals(Object object)
	{
		return object instanceof AmazonS3Source;
	}

	@Override
	public String toString()
	{
		return "Amazon S3 Source";
	}
	
	@Override
	public AmazonS3Source clone()
	{
		// The new instance is filled from this one by the parent clone.
		return (AmazonS3Source) (clone(new AmazonS3Source()));
	}

	@Override
	public AmazonS3Source copy(IKey ikey)
	{
		// Null gives a clone. A key of any other type is refused before the parent copy runs.
		if (ikey == null)
			return clone();

		if (!(ikey instanceof AmazonS3Source))
			throw new IllegalArgumentException("[AmazonS3Source.copy] Incompatible type, AmazonS3Source object is required.");

		return (AmazonS3Source) (super.copy(ikey));
	}

}
