/*
 * Keeps the IsRemoteActionSupported API name reachable as a read-only action that client software
 * may call. Every call throws an exception asking the user to upgrade the client and back up again
 * for run direct restore, so no answer is ever returned.
 */
package com.ixdaria.obs.api.json.user.backupSet;

import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.json.JSONApiCommon$UserParams;
import com.ixdaria.obs.api.json.JSONUserApi;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * This {@code IsRemoteActionSupported} is a dummy class
 *
 */
public class IsRemoteActionSupported extends JSONUserApi
{	
	@Override
	@SneakyThrows
	protected JSONObject doUserAction(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
	{
		throw new Exception("Please upgrade client software to latest version and perform backup for run direct restore.");
	}
	
	@Override
	protected String getActionName()
	{
		return "IsRemoteActionSupported";
	}
	
	@Override
	protected boolean isReadOnly() {
		return true;
	}
	
	@Override
	protected boolean isAllowObc()
	{
		return true;
	}
}
