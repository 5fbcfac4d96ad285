/*
 * Response to the plan-information request that adds one value, the terms and conditions text, to
 * the return code, message and quotas kept by the base class. The full constructor stores the text
 * with the flag false and the public setter with it true. The getter falls back to "" on a missing
 * or wrongly typed value.
 */
package com.ixdaria.afc.shop.bean;

import com.ixdaria.afc.shop.AbstractShopRespApi;

public class ResponseCbkGoPlanInfo extends AbstractShopRespApi
{
	// ----------------------------------------------------------------------------------------

	/**
	 * Class constructor.
	 */
	public ResponseCbkGoPlanInfo()
	{
		super("com.ixdaria.afc.shop.bean.ResponseCbkGoPlanInfo");
	}

	public ResponseCbkGoPlanInfo(String response, String responseTxt, long provQuota, long offServerQuota, 
			String termsConditions)
	{
		super("com.ixdaria.afc.shop.bean.ResponseCbkGoPlanInfo", response, responseTxt, provQuota, offServerQuota);
		setTermsConditions(termsConditions, false);
	}
	
	public String getTermsConditions()
	{
		try
		{
			return getStringValue("terms-conditions", "");
		}
		catch (com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt s)
		{
			return "";
		}
	}
	
	public void setTermsConditions(String termsConditions)
	{
		setTermsConditions(termsConditions, true);
	}

	private void setTermsConditions(String termsConditions, boolean updContent)
	{
		updateValue("terms-conditions", termsConditions, updContent);
	}

}
