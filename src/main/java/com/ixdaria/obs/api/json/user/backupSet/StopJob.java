/*
 * Marks one running backup job for stopping and records the request in the system log. Both IDs
 * must be non-empty; if no running job matches, a DbsException gives an Error answer and nothing
 * is logged.
 */
package com.ixdaria.obs.api.json.user.backupSet;

import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.json.JSONApiCommon$UserParams;
import com.ixdaria.obs.api.json.JSONUserApi;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsException;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

import java.util.LinkedList;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Asks the running backup job "BackupJobID" of backup set "BackupSetID" to stop; the client stops
 * it when it next reads its run-job info.
 */
public class StopJob extends JSONUserApi
{
    /**
     * Not read-only, so a system user without the admin role is refused by checkSysPwd before this
     * runs, while a client under /obc/ is let in.
     */
    @Override
    @SneakyThrows
    protected JSONObject doUserAction(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
    {
        JSONObject param = commonParams.getParamJSONObject();
        String backupSetId = param.optString("BackupSetID", null);
        validateMandatoryParameter("BackupSetID", backupSetId);
        String backupJobId = param.optString("BackupJobID", null);
        validateMandatoryParameter("BackupJobID", backupJobId);
        User user = userParams.getUser();
        // Keyed by the long login name, the same key GetRunJobInfo uses to read these jobs.
        if (!ObsManager.getDbsManager().requestStopBackupJob(user.getLongLoginName(), backupSetId, backupJobId))
        {
            throw new DbsException("[Error] No running backup job '" + backupJobId + "' of Backup Set ID='" + backupSetId + "'");
        }
        // The log details name both IDs as key=value texts.
        LinkedList v = new LinkedList();
        v.add("BackupSetID=" + backupSetId);
        v.add("BackupJobID=" + backupJobId);
        // The log entry carries the user's name, the caller's address and the user's owner.
        ObsManager.getSystemLogManager().logAction("StopJob", user.getName(), commonParams.getRemoteAddress(), v, user.getOwner(), SystemLog$Type.APIServiceInfo);
        return null;
    }

    @Override
    protected String getActionName()
    {
        return "StopJob";
    }

    @Override
    protected boolean isAllowObc()
    {
        return true;
    }
}
