/*
 * Base for shop responses that carry receipt entries: addResponseDate stores each
 * ResponseReceiptInfo as a sub-key of the response, and each concrete subclass implements
 * getResponseDates by asking getSubKeys for its own entry class.
 */
package com.ixdaria.afc.shop.bean;

import com.ixdaria.afc.shop.AbstractShopRespApi;

import java.util.List;

public abstract class AbstractResponseReceiptDates extends AbstractShopRespApi
{
	// ----------------------------------------------------------------------------------
	/**
	 * Class constructor.
	 * 
	 * @param classPath class path.
	 * 
	 */
	protected AbstractResponseReceiptDates(String classPath)
	{
		super(classPath);
	}

	/**
	 * Class constructor.
	 * 
	 * @param classPath class path.
	 * 
	 */
	protected AbstractResponseReceiptDates(String classPath, String returnCode, String returnMsg, long provQuota, long offServerQuota)
	{
		super(classPath, returnCode, returnMsg, provQuota, offServerQuota);
	}

	public void addResponseDate(ResponseReceiptInfo receiptInfo)
	{
		addSubKey(receiptInfo);
	}

	public abstract List getResponseDates();
}
