/*
 * Lists all advertisement groups and may be called by a system user who may only read; each group
 * row gives its ID and name.
 */
package com.ixdaria.obs.api.json.advertisement;

import com.ixdaria.obs.api.json.JSONApi;
import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.core.ObsManager;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The advertisement groups; "Data" is a JSON array, as a string, of objects with "ID" and "Name".
 */
public class ListAdGroups extends JSONApi
{
    @Override
    @SneakyThrows
    protected JSONObject doAction(JSONApiCommon$CommonParams commonParams)
    {
        JSONArray data = new JSONArray();
        for (String[] group : ObsManager.getDbsManager().getAdGroups())
        {
            JSONObject json = new JSONObject();
            // Index 0 of each row holds the ID and index 1 the name.
            json.put("ID", group[0]);
            json.put("Name", group[1]);
            data.put(json);
        }
        JSONObject response = new JSONObject();
        // Data is the array's JSON text rather than a nested array, so callers must parse it
        // again.
        response.put("Data", data.toString());
        return response;
    }

    @Override
    protected String getActionName()
    {
        return "ListAdGroups";
    }

    @Override
    protected boolean isReadOnly()
    {
        return true;
    }
}
