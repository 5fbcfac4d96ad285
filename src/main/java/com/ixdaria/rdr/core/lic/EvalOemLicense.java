/*
 * A License whose product name and name come from the evaluation OEM constants in LicConstant and
 * whose getType returns 68; everything else is inherited from License.
 */
package com.ixdaria.rdr.core.lic;

public class EvalOemLicense extends License
{
	public EvalOemLicense( InfoBean info, EnabledModuleBean moduleBean, QuotaBean quotaBean ) 
	{
		super( info, moduleBean, quotaBean );
	}


	@Override
	public String getProductName()
	{
		return LicConstant.EVAL_OEM_PRODUCT_NAME;
	}

	@Override
	public String getName()
	{
		return LicConstant.EVAL_OEM_NAME;
	}

	@Override
	public int getType()
	{
		return 68;
	}
}
