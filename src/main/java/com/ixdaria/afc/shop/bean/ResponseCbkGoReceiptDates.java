/*
 * Receipt-dates response whose entries are read back as ResponseCbkGoReceiptInfo sub-keys and
 * added through the inherited addResponseDate; the constructors pass only the class path and, in
 * the full form, the return code, message and quotas.
 */
package com.ixdaria.afc.shop.bean;

import java.util.List;

public class ResponseCbkGoReceiptDates extends AbstractResponseReceiptDates
{
	// ----------------------------------------------------------------------------------
	/**
	 * Class constructor.
	 * 
	 */
	public ResponseCbkGoReceiptDates()
	{
		super("com.ixdaria.afc.shop.bean.ResponseCbkGoReceiptDates");
	}

	/**
	 * Class constructor.
	 * 
	 */
	public ResponseCbkGoReceiptDates(String returnCode, String returnMsg, long provQuota, long offServerQuota)
	{
		super("com.ixdaria.afc.shop.bean.ResponseCbkGoReceiptDates", returnCode, returnMsg, provQuota, offServerQuota);
	}

	@Override
	public List getResponseDates()
	{
		return getSubKeys(ResponseCbkGoReceiptInfo.class);
	}
}
