/*
 * Handles the ModifyUserStatus API call. It reads the mandatory Status parameter, updates the
 * requesting user's status through DbsManager and writes a system log entry. The response body is
 * null.
 */
package com.ixdaria.obs.api.json.user;

import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.json.JSONApiCommon$UserParams;
import com.ixdaria.obs.api.json.JSONUserApi;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

import java.util.LinkedList;

import org.json.JSONObject;

public class ModifyUserStatus extends JSONUserApi
{
	@Override
	protected JSONObject doUserAction(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
	{
		JSONObject paramJSONObject = commonParams.getParamJSONObject();

		String sStatus = paramJSONObject.optString("Status", null);

		User user = userParams.getUser();

		validateMandatoryParameter("Status", sStatus);

		DbsManager dm = ObsManager.getDbsManager();
		// The list filled by updateUserStatus is handed to logAction, so the update must run
		// before the log call.
		LinkedList v = new LinkedList();
		dm.updateUserStatus(user.getName(), sStatus, v, user.getOwner());
		ObsManager.getSystemLogManager().logAction("ModifyUserStatus", user.getName(), commonParams.getRemoteAddress(), v, user.getOwner(), SystemLog$Type.APIServiceInfo);
		return null;
	}

	@Override
	protected String getActionName()
	{
		return "ModifyUserStatus";
	}
}
