/*
 * Handles a JSON user API request that deletes one schedule from a user's backup set, identified
 * by the BackupSetID and ID parameters that the base class is given as mandatory. The removal runs
 * only when the session has write access to backup schedule settings, and the response is null
 * whether or not anything was removed. After removal, a user change-log entry is written if the
 * data layer reported affected record IDs.
 */
package com.ixdaria.obs.api.www;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.json.JSONApiCommon$UserParams;
import com.ixdaria.obs.api.json.JSONUserApi;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;
import com.ixdaria.obs.core.dbs.DbsException;
import com.ixdaria.obs.www.Util;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Mode;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class RemoveScheduleAPI extends JSONUserApi
{
    private static String[] mandatoryParams = {"BackupSetID", "ID"};

    @Override
    protected String[] getMandatoryParam()
    {
        return mandatoryParams;
    }

    @Override
    protected JSONObject doUserAction(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
    {
        // Without write privilege the request does nothing, and no error is raised here.
        if (Util.isUpdatable(commonParams.getRequest().getSession(), PrivilegeConstant$Privilege.BackupScheduleSettings,
                PrivilegeConstant$Mode.WRITE))
        {
            removeSchedule(commonParams, userParams);
        }

        return null;
    }

    @SneakyThrows
    private void removeSchedule(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
    {
        JSONObject joParam = commonParams.getParamJSONObject();

        User user = userParams.getUser();
        String backupSetId = joParam.getString("BackupSetID");
        String scheduleId = joParam.getString("ID");

        // The data layer fills this raw list with record IDs; if it stays empty, nothing is
        // logged.
        ArrayList recIdList = new ArrayList<>();
        String scheduleName = ObsManager.getDbsManager()
                                 .removeSchedule(user, backupSetId, scheduleId, recIdList);

        // A null name from the data layer is reported as a missing backup set.
        if (null == scheduleName)
        {
            throw new DbsException("Backup set '" + backupSetId + "' not found");
        }

        if (recIdList.size() > 0)
        {
            // "OBM" logs RemoveObmSchedule, and any other client type, including null, logs
            // RemoveAcbSchedule.
            String action = "OBM".equals(user.getClientType()) ? "RemoveObmSchedule" : "RemoveAcbSchedule";
            ObsManager.getSystemLogManager()
                    .logAction(action, user.getName(), commonParams.getRemoteAddress(),
                       user.getBackupSet(backupSetId)
                           .getName(),
                       recIdList, user.getOwner(), SystemLog$Type.UserChangeLog);
        }
    }

    @Override
    protected String getActionName()
    {
        return "RemoveSchedule";
    }

    /**
     * Returns a fixed "OBM", separate from the user's own client type that is checked when
     * logging.
     */
    protected String getClientType()
    {
        return "OBM";
    }

}
