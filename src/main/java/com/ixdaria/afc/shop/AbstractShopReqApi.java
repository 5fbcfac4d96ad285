package com.ixdaria.afc.shop;

import com.ixdaria.afc.cxp.Key;

/**
 * A request to the shop: a settings key named by its class path, holding the shop action it asks
 * for and the fields every shop request carries (the shop token, the agent's domain, the device,
 * its IP address, the language and the quotas). The shop secret is kept with the request, not
 * written among its values.
 */
public abstract class AbstractShopReqApi extends Key
{
	private byte[] shopSecret;

	protected AbstractShopReqApi(String classPath, String action)
	{
		super(classPath);
		// The action is set even when only this short constructor is used.
		updateValue("action", action);
	}

	protected AbstractShopReqApi(String classPath, String action, String shopToken, String agentDomain, String deviceId,
			String ipAddr, String lang, byte[] shopSecret, long provQuota, long offServerQuota)
	{
		// Runs the short constructor first, so the action is set before the common fields.
		this(classPath, action);
		updateValue("shop-token", shopToken);
		updateValue("agent-domain", agentDomain);
		updateValue("device-id", deviceId);
		updateValue("ip-address", ipAddr);
		updateValue("language", lang);
		updateValue("prov-quota", provQuota);
		updateValue("off-server-quota", offServerQuota);
		// The array is stored as given, so later changes to it show here.
		this.shopSecret = shopSecret;
	}
}
