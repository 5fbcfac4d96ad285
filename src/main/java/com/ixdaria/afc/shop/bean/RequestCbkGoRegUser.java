/*
 * Registration request sent under the operation name "RequestRegUser" with no fields of its own;
 * both constructors only hand the class path, the operation name and, in the full form, the shared
 * shop fields to the base class.
 */
package com.ixdaria.afc.shop.bean;

import com.ixdaria.afc.shop.AbstractShopReqApi;

public class RequestCbkGoRegUser extends AbstractShopReqApi
{
	// ----------------------------------------------------------------------------------------

	/**
	 * Class constructor.
	 */
	public RequestCbkGoRegUser()
	{
		super("com.ixdaria.afc.shop.bean.RequestCbkGoRegUser", "RequestRegUser");
	}

	public RequestCbkGoRegUser(String shopToken, String agentDomain, String deviceId, String ipAddr,
			String lang, byte[] shopSecret, long provQuota, long offServerQuota)
	{
		super("com.ixdaria.afc.shop.bean.RequestCbkGoRegUser", "RequestRegUser", shopToken, agentDomain, deviceId, ipAddr,
				lang, shopSecret, provQuota, offServerQuota);
	}
}
