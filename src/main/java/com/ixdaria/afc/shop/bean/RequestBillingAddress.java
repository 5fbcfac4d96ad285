package com.ixdaria.afc.shop.bean;

import com.ixdaria.afc.cxp.Key;

/**
 * A billing address sent with a payment request (a sub key of the request).
 */
public class RequestBillingAddress extends Key
{
	public RequestBillingAddress()
	{
		// Named by its own class path, like the other shop keys.
		super("com.ixdaria.afc.shop.bean.RequestBillingAddress");
	}
}
