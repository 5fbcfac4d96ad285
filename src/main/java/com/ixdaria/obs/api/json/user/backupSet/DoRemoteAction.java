/*
 * Serves the RunDirect API action. checkSysPwd accepts only requests from the IPv4 or IPv6
 * loopback address, fills in the system administrator's name and password, then runs the base
 * check with checking forced on. doAction passes requests that do not come from the client to the
 * RunDirect manager. A request from the client always ends in an exception.
 */
package com.ixdaria.obs.api.json.user.backupSet;

import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.account.AccountAuthenticator;
import com.ixdaria.obs.api.json.JSONApi;
import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.runDirect.RunDirectException;
import com.ixdaria.obs.obc7.IConstant;
import com.ixdaria.obs.www.Util;

import jakarta.servlet.http.HttpServletRequest;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoRemoteAction extends JSONApi implements IConstant
{
	@Override
	protected String getActionName()
	{
		return "RunDirect";
	}

	@Override
	protected void checkSysPwd(JSONObject paramJSONObject, boolean doCheckSysPwd, HttpServletRequest request)
	{
		String remoteAddr = Util.getRemoteAddr(request);
		// Both loopback forms are listed because a local caller may arrive over IPv4 or IPv6. Any
		// other address is refused before credentials are added.
		if (!("127.0.0.1".equals(remoteAddr) || "0:0:0:0:0:0:0:1".equals(remoteAddr)))
		{
			throw new RuntimeException("[DoRemoteAction] This system call need to be invoked from local");
		}

		Admin admin = AccountAuthenticator.getSystemAdmin();
		paramJSONObject.put("SysUser", admin.getName());
		paramJSONObject.put("SysPwd", admin.getPwd());

		// Passes true whatever doCheckSysPwd was, so the credential check always runs on this
		// path.
		super.checkSysPwd(paramJSONObject, true, request);
	}

	@Override
	@SneakyThrows
	protected JSONObject doAction(JSONApiCommon$CommonParams commonParams)
	{
		JSONObject json = null;

		if (commonParams.isFromObc())
		{
			JSONObject paramJSONObject = commonParams.getParamJSONObject();
			JSONObject option = paramJSONObject.getJSONObject("Option");

			String runDirType = option.optString("RunDirectType");

			// A Status query with a non-empty ID throws that the session is not found. Every other
			// client request, including Status with no ID, falls through to the outdated-client
			// exception below.
			if ("Status".equals(runDirType))
			{
				json = new JSONObject();
				JSONArray data = new JSONArray();
				String id = paramJSONObject.optString("ID");
				if (id != null && id.length() != 0)
				{
					throw new JSONException("Session " + id + " not found");
				}
				json.put("Data", data);
			}
		}
		else
		{
			ObsManager.getRunDirectManager().handleRequest();
			return null;
		}

		String version = commonParams.getRequestVersion();
		throw new RunDirectException("Unable to start RunDirect due to outdated client software (v" + version + "). Please upgrade the client software to v9.13.2.0 or above");
	}

	@Override
	protected boolean isAllowObc()
	{
		return true;
	}
}
