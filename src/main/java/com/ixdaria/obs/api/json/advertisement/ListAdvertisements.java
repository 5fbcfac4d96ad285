/*
 * Lists the advertisements, or only the one whose ID is given, copying each database row's columns
 * into JSON fields through the FIELDS table; AdvertisementNameOnly trims each entry to its first
 * two fields.
 */
package com.ixdaria.obs.api.json.advertisement;

import com.ixdaria.obs.api.json.JSONApi;
import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.util.AdvertisementUtil;
import com.ixdaria.obs.core.ObsManager;

import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The advertisements (only "AdvertisementID" when given); with "AdvertisementNameOnly" just their
 * ID and Name. Needs the restricted licence.
 */
public class ListAdvertisements extends JSONApi
{
    /**
     * Each pair maps an answer key to a row column; ID and Name must stay first, because the
     * name-only loop keeps just the first two pairs.
     */
    private static final String[][] FIELDS = {{"ID", "ID"}, {"Name", "NAME"}, {"AdGroupList", "AD_GROUP_LIST"}, {"StartDate", "START_DATE"},
        {"Text", "TEXT"}, {"TextAnimation", "TEXT_ANIMATION"}, {"TextAlign", "TEXT_ALIGN"}, {"Target", "TARGET"}, {"Tracking", "TRACKING"},
        {"DisplayTime", "DISPLAY_TIME"}, {"Hits", "HITS"}};

    @Override
    @SneakyThrows
    protected JSONObject doAction(JSONApiCommon$CommonParams commonParams)
    {
        AdvertisementUtil.checkRestrictedLicense();
        JSONObject param = commonParams.getParamJSONObject();
        // optBoolean treats a missing value as false and also accepts the strings "true" and
        // "false".
        boolean nameOnly = param.optBoolean("AdvertisementNameOnly");
        JSONArray data = new JSONArray();
        for (Map<String, Object> ad : ObsManager.getDbsManager().getAdvertisements(param.optString("AdvertisementID", null)))
        {
            JSONObject json = new JSONObject();
            for (int i = 0; i < (nameOnly ? 2 : FIELDS.length); i++)
            {
                Object value = ad.get(FIELDS[i][1]);
                // A missing or null column becomes an empty string and any other value its
                // toString text, e.g. a Hits of 7 is sent as "7".
                json.put(FIELDS[i][0], (value == null) ? "" : value.toString());
            }
            data.put(json);
        }
        JSONObject response = new JSONObject();
        response.put("Data", data);
        return response;
    }

    @Override
    protected String getActionName()
    {
        return "ListAdvertisements";
    }

    @Override
    protected boolean isReadOnly()
    {
        return true;
    }
}
