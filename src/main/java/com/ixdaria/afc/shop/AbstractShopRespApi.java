package com.ixdaria.afc.shop;

import com.ixdaria.afc.cxp.Key;

/**
 * The shop's answer to a request: a settings key named by its class path, holding the return
 * code and message and the quotas the shop grants.
 */
public abstract class AbstractShopRespApi extends Key
{
	/**
	 * Only names the key; the return code, message and quotas stay unset.
	 */
	protected AbstractShopRespApi(String classPath)
	{
		super(classPath);
	}

	/**
	 * The quotas use the same value names as in the request.
	 */
	protected AbstractShopRespApi(String classPath, String returnCode, String returnMsg, long provQuota, long offServerQuota)
	{
		super(classPath);
		updateValue("return-code", returnCode);
		updateValue("return-message", returnMsg);
		updateValue("prov-quota", provQuota);
		updateValue("off-server-quota", offServerQuota);
	}
}
