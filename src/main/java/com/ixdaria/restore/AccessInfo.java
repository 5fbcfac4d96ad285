package com.ixdaria.restore;

import com.ixdaria.backup.CloudConfig;

import java.util.Collections;
import java.util.List;

/**
 * How a destination or a source is reached: for a storage destination its storage settings; for
 * a Microsoft 365 account (an Exchange Online source, see exchange.AccessInfo) also the set's
 * access token, empty or null when the set has none.
 */
public class AccessInfo extends com.ixdaria.exchange.AccessInfo
{
	private final CloudConfig storage;
	private final String accessToken;

	public AccessInfo(CloudConfig storage)
	{
		// Storage form: no user, password or object types. The last flag is false, unlike the
		// account form.
		super(null, null, null, Collections.emptyList(), null, null, false, false);
		this.storage = storage;
		// A storage destination has no token.
		this.accessToken = null;
	}

	public AccessInfo(String userName, String password, List objectTypes, String accessToken)
	{
		// Account form: no storage; the token may be empty or null.
		super(userName, password, null, objectTypes, null, null, false, true);
		this.storage = null;
		this.accessToken = accessToken;
	}

	public CloudConfig getStorage()
	{
		return storage;
	}

	public String getAccessToken()
	{
		return accessToken;
	}
}
