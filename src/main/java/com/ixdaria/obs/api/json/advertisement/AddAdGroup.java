/*
 * Creates an advertisement group after the licence check and a non-empty name check, and answers
 * the new group's ID as a string.
 */
package com.ixdaria.obs.api.json.advertisement;

import com.ixdaria.obs.api.json.JSONApi;
import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.util.AdvertisementUtil;
import com.ixdaria.obs.core.ObsManager;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Adds an advertisement group named "NewAdGroupName"; needs the restricted licence. Answers its
 * "AdGroupID".
 */
public class AddAdGroup extends JSONApi
{
    @Override
    @SneakyThrows
    protected JSONObject doAction(JSONApiCommon$CommonParams commonParams)
    {
        // Runs first, so without the licence nothing is checked or written.
        AdvertisementUtil.checkRestrictedLicense();
        String name = commonParams.getParamJSONObject().optString("NewAdGroupName", null);
        validateMandatoryParameter("NewAdGroupName", name);
        JSONObject json = new JSONObject();
        // The long ID is sent as text, e.g. 12 as "12".
        json.put("AdGroupID", Long.toString(ObsManager.getDbsManager().addAdGroup(name)));
        return json;
    }

    @Override
    protected String getActionName()
    {
        return "AddAdGroup";
    }
}
