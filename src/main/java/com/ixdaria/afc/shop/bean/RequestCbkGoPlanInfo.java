/*
 * Plan-information request sent under the operation name "GetPlanInfo" that carries one invoice id
 * besides the shared shop fields. The constructor stores the id with the flag false and the public
 * setter with it true. getInvoiceId returns "" when the id is missing or has the wrong type.
 */
package com.ixdaria.afc.shop.bean;

import com.ixdaria.afc.shop.AbstractShopReqApi;

public class RequestCbkGoPlanInfo extends AbstractShopReqApi
{
	// ----------------------------------------------------------------------------------------

	/**
	 * Class constructor.
	 */
	public RequestCbkGoPlanInfo()
	{
		super("com.ixdaria.afc.shop.bean.RequestCbkGoPlanInfo", "GetPlanInfo");
	}

	public RequestCbkGoPlanInfo(String shopToken, String agentDomain, String deviceId, String ipAddr,
			String lang, byte[] shopSecret, long provQuota, long offServerQuota, String invoiceId)
	{
		super("com.ixdaria.afc.shop.bean.RequestCbkGoPlanInfo", "GetPlanInfo", shopToken, agentDomain, deviceId, ipAddr,
				lang, shopSecret, provQuota, offServerQuota);
		setInvoiceId(invoiceId, false);
	}
	
	public String getInvoiceId()
	{
		try
		{
			return getStringValue("invoice-id", "");
		}
		catch (com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt s)
		{
			return "";
		}
	}
	
	public void setInvoiceId(String invoiceId)
	{
		setInvoiceId(invoiceId, true);
	}
	
	private void setInvoiceId(String invoiceId, boolean updContent)
	{
		updateValue("invoice-id", invoiceId, updContent);
	}
}
