package com.ixdaria.obs.api.json;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * The base of the APIs about one backup user, named by "LoginName". A client (under /obc/) signs
 * in as that user with "Password".
 */
public abstract class JSONUserApi extends JSONApi
{
    protected abstract JSONObject doUserAction(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams);

    @Override
    @SneakyThrows
    protected JSONObject doAction(JSONApiCommon$CommonParams commonParams)
    {
        JSONObject paramJSONObject = commonParams.getParamJSONObject();
        String loginName = paramJSONObject.optString("LoginName", null);
        // Checked here rather than through getMandatoryParam, so every user API needs it.
        validateMandatoryParameter("LoginName", loginName);
        User user;
        if (commonParams.isFromObc())
        {
            // A client must give the user's password, and a missing one is tried as empty. System
            // users, already checked, only look the user up.
            user = ObsManager.getUserCacheManager().authenticate(loginName, paramJSONObject.optString("Password", ""));
        }
        else
        {
            user = ObsManager.getUserCacheManager().getUser(loginName);
        }
        return doUserAction(commonParams, new JSONApiCommon$UserParams(user));
    }
}
