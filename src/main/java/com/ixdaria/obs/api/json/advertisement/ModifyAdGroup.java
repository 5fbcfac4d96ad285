/*
 * Renames an advertisement group after the licence check, requiring both the group ID and the new
 * name.
 */
package com.ixdaria.obs.api.json.advertisement;

import com.ixdaria.obs.api.json.JSONApi;
import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.util.AdvertisementUtil;
import com.ixdaria.obs.core.ObsManager;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Renames the advertisement group "AdGroupID" to "AdGroupName"; needs the restricted licence.
 */
public class ModifyAdGroup extends JSONApi
{
    @Override
    @SneakyThrows
    protected JSONObject doAction(JSONApiCommon$CommonParams commonParams)
    {
        AdvertisementUtil.checkRestrictedLicense();
        JSONObject param = commonParams.getParamJSONObject();
        String id = param.optString("AdGroupID", null);
        validateMandatoryParameter("AdGroupID", id);
        String name = param.optString("AdGroupName", null);
        validateMandatoryParameter("AdGroupName", name);
        // A non-numeric ID makes parseLong throw, and a false result means no group has that ID;
        // either way JSONApi answers Error with the message.
        if (!ObsManager.getDbsManager().updateAdGroup(Long.parseLong(id), name))
        {
            throw new Exception("[ModifyAdGroup] No advertisement group of ID '" + id + "'");
        }
        // JSONApi turns null into an answer holding only Status OK.
        return null;
    }

    @Override
    protected String getActionName()
    {
        return "ModifyAdGroup";
    }
}
