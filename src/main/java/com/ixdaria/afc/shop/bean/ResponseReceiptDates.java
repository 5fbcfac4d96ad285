/*
 * Receipt-dates response whose getResponseDates asks for ResponseReceiptInfo sub-keys, the same
 * type addResponseDate accepts; the constructors pass only the class path and, in the full form,
 * the return code, message and quotas.
 */
package com.ixdaria.afc.shop.bean;

import java.util.List;

public class ResponseReceiptDates extends AbstractResponseReceiptDates
{
	// ----------------------------------------------------------------------------------
	/**
	 * Class constructor.
	 * 
	 */
	public ResponseReceiptDates()
	{
		super("com.ixdaria.afc.shop.bean.ResponseReceiptDates");
	}

	/**
	 * Class constructor.
	 * 
	 */
	public ResponseReceiptDates(String returnCode, String returnMsg, long provQuota, long offServerQuota)
	{
		super("com.ixdaria.afc.shop.bean.ResponseReceiptDates", returnCode, returnMsg, provQuota, offServerQuota);
	}

	@Override
	public List getResponseDates()
	{
		return getSubKeys(ResponseReceiptInfo.class);
	}

}
