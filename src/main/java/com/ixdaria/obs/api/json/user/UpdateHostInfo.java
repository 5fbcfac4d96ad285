/*
 * Merges the hosts a client reports into the user's stored host info, then saves the merged result
 * and answers it. A user with nothing stored starts from an empty HostInfo.
 */
package com.ixdaria.obs.api.json.user;

import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.json.JSONApiCommon$UserParams;
import com.ixdaria.obs.api.json.JSONUserApi;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obx.cxp.HostInfo;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records the hosts a user's client reports ("HostInfo": {"Hosts": [{"Hostname": ...}, ...]}): each
 * host replaces the stored one of the same name; the answer's "Data" holds all the user's hosts.
 */
public class UpdateHostInfo extends JSONUserApi
{
    @Override
    @SneakyThrows
    protected JSONObject doUserAction(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
    {
        JSONObject hostInfoJSON = commonParams.getParamJSONObject().optJSONObject("HostInfo");
        if (hostInfoJSON == null)
        {
            // Called with null, this always throws, so the code below never sees a missing
            // HostInfo.
            validateMandatoryParameter("HostInfo", null);
        }
        User user = userParams.getUser();
        DbsManager dm = ObsManager.getDbsManager();
        String stored = dm.getUserHostInfo(user.getName());
        HostInfo hostInfo = (stored == null) ? new HostInfo() : new HostInfo(stored);
        // The object is parsed again from its JSON text into a HostInfo, so its hosts come back as
        // HostItem entries for addHost.
        JSONArray hosts = new HostInfo(hostInfoJSON.toString()).getHosts();
        // A report without a host list adds nothing, but the stored hosts are still saved and
        // answered.
        for (int i = 0; (hosts != null) && (i < hosts.length()); i++)
        {
            hostInfo.addHost((HostInfo.HostItem) hosts.get(i));
        }
        dm.setUserHostInfo(user.getName(), hostInfo.toJsonString());
        JSONObject json = new JSONObject();
        json.put("Data", hostInfo);
        return json;
    }

    @Override
    protected String getActionName()
    {
        return "UpdateHostInfo";
    }

    @Override
    protected boolean isAllowObc()
    {
        return true;
    }
}
