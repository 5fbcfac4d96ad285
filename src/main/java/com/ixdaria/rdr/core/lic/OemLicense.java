/*
 * A License that reports the OEM product name and name from LicConstant and type 64, and inherits
 * all other behavior from License.
 */
package com.ixdaria.rdr.core.lic;

public class OemLicense extends License
{


	public OemLicense( InfoBean info, EnabledModuleBean moduleBean, QuotaBean quotaBean )
	{
		super( info, moduleBean, quotaBean );
	}


	@Override
	public String getProductName()
	{
		return LicConstant.OEM_PRODUCT_NAME;
	}

	@Override
	public String getName()
	{
		return LicConstant.OEM_NAME;
	}

	@Override
	public int getType()
	{
		return 64;
	}
}
