/*
 * Lists the user's running backup jobs by reading fixed positions of each job record's values. It
 * may be called from the client and is read-only, so a system user without the admin role may call
 * it too.
 */
package com.ixdaria.obs.api.json.user.backupSet;

import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.json.JSONApiCommon$UserParams;
import com.ixdaria.obs.api.json.JSONUserApi;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.admin.BackupJobRecord;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's running backup jobs: "Data" holds, for each, its BackupSetID, BackupSetName,
 * BackupJobID, StartTime (millis) and whether a stop was asked (Stop).
 */
public class GetRunJobInfo extends JSONUserApi
{
    @Override
    @SneakyThrows
    protected JSONObject doUserAction(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
    {
        JSONArray data = new JSONArray();
        // Jobs are looked up by the long login name, not the plain name.
        for (BackupJobRecord r : ObsManager.getDbsManager().getRunningBackupJobs(userParams.getUser().getLongLoginName()))
        {
            String[] v = r.getValues();
            JSONObject json = new JSONObject();
            json.put("BackupSetID", v[1]);
            json.put("BackupSetName", (r.getBackupSetName() == null) ? "" : r.getBackupSetName());
            json.put("BackupJobID", v[2]);
            // The start time is stored as text; a non-numeric value makes parseLong throw and
            // turns the whole answer into Error.
            json.put("StartTime", Long.parseLong(v[3]));
            // Only the exact value "Y" counts as a stop request; anything else, null included,
            // gives false.
            json.put("Stop", "Y".equals(v[6]));
            data.put(json);
        }
        JSONObject response = new JSONObject();
        response.put("Data", data);
        return response;
    }

    @Override
    protected String getActionName()
    {
        return "GetRunJobInfo";
    }

    @Override
    protected boolean isReadOnly()
    {
        return true;
    }

    @Override
    protected boolean isAllowObc()
    {
        return true;
    }
}
