package com.ixdaria.afc.shop.bean;

import com.ixdaria.afc.cxp.Key;

/**
 * One receipt date in the shop's answer (a sub key of the response).
 */
public class ResponseReceiptInfo extends Key
{
	public ResponseReceiptInfo()
	{
		this("com.ixdaria.afc.shop.bean.ResponseReceiptInfo");
	}

	/**
	 * For subclasses, which name the key by their own class path.
	 */
	protected ResponseReceiptInfo(String classPath)
	{
		super(classPath);
	}
}
