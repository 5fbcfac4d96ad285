/*
 * A License whose product name and name come from the evaluation standard constants in LicConstant
 * and whose getType returns 69; everything else is inherited from License.
 */
package com.ixdaria.rdr.core.lic;

public class EvalStandardLicense extends License
{


	public EvalStandardLicense( InfoBean info, EnabledModuleBean moduleBean, QuotaBean quotaBean )
	{
		super( info, moduleBean, quotaBean );		
	}


	@Override
	public String getProductName()
	{
		return LicConstant.EVAL_STANDARD_PRODUCT_NAME;
	}


	@Override
	public String getName()
	{
		return LicConstant.EVAL_STANDARD_NAME;
	}


	@Override
	public int getType()
	{
		return 69;
	}
}
