package com.ixdaria.obs.api.json.user.backupSet;

import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.json.JSONApiCommon$UserParams;
import com.ixdaria.obs.api.json.JSONUserApi;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obx.cxp.obs.BackupSet;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Adds or renames one of the user's backup sets: "BackupSet" {"ID": ..., "Name": ...}. The time of
 * its last backup stays; the rest of "BackupSet" (e.g. its "Filter" and "Schedule" lists, each item
 * with "ID" and "Name") is kept as the set's settings.
 */
public class UpdateBackupSet extends JSONUserApi
{
    @Override
    @SneakyThrows
    protected JSONObject doUserAction(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
    {
        JSONObject json = commonParams.getParamJSONObject().optJSONObject("BackupSet");
        // Without a "BackupSet" object the ID is null and the check reports BackupSet.ID. The next
        // line reads json, so it relies on that check ending the request.
        String id = (json == null) ? null : json.optString("ID", null);
        validateMandatoryParameter("BackupSet.ID", id);
        String name = json.optString("Name", null);
        validateMandatoryParameter("BackupSet.Name", name);
        User user = userParams.getUser();
        BackupSet old = user.getBackupSet(id);
        // An existing set keeps its last backup start time; a new set starts at 0.
        ObsManager.getDbsManager().updateBackupSet(user.getLongLoginName(), new BackupSet(id, name, (old == null) ? 0 : old.getLastBackupStartTime()));
        // The whole "BackupSet" object, ID and Name included, is stored as the settings, after the
        // set itself exists.
        ObsManager.getDbsManager().setBackupSetSettings(user.getLongLoginName(), id, json);
        return null;
    }

    @Override
    protected String getActionName()
    {
        return "UpdateBackupSet";
    }

    @Override
    protected boolean isAllowObc()
    {
        return true;
    }
}
