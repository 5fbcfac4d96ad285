package com.ixdaria.afc.shop.bean;

import com.ixdaria.afc.cxp.Key;

/**
 * One item of the shop's answer, kept as a sub key of a ResponsePaymentInstruction or a
 * ResponsePaymentMethodItem.
 */
public class ResponseItem extends Key
{
	public ResponseItem()
	{
		this("com.ixdaria.afc.shop.bean.ResponseItem");
	}

	/**
	 * For subclasses, which name the key by their own class path.
	 */
	protected ResponseItem(String classPath)
	{
		super(classPath);
	}
}
