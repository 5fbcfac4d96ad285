/*
 * Handles a JSON API request that deletes one filter from a user's backup set and records the
 * change in the system log. It acts only when the session holds write access to source filter
 * settings. BackupSetID and ID are declared as mandatory parameters, and removeFilter reads both
 * with getString. The response body is null in every case.
 */
package com.ixdaria.obs.api.www;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.json.JSONApiCommon$UserParams;
import com.ixdaria.obs.api.json.JSONUserApi;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;
import com.ixdaria.obs.www.Util;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Mode;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class RemoveFilterAPI extends JSONUserApi
{
    /**
     * Returned by getMandatoryParam. Both names are read with getString in removeFilter.
     */
    private static String[] mandatoryParams = {"BackupSetID", "ID"};

    @Override
    protected String[] getMandatoryParam()
    {
        return mandatoryParams;
    }

    @Override
    protected JSONObject doUserAction(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
    {
        if (Util.isUpdatable(commonParams.getRequest().getSession(), PrivilegeConstant$Privilege.SourceSettingsFilter,
                PrivilegeConstant$Mode.WRITE))
        {
            removeFilter(commonParams, userParams);

        }

        return null;
    }

    @SneakyThrows
    private void removeFilter(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
    {

        JSONObject joParam = commonParams.getParamJSONObject();

        User user = userParams.getUser();
        String backupSetId = joParam.getString("BackupSetID");
        String filterId = joParam.getString("ID");
        // Filled by removeFilter with the IDs of changed records. Nothing is logged when it stays
        // empty.
        ArrayList recIdList = new ArrayList<>();
        ObsManager.getDbsManager()
                .removeFilter(user, backupSetId, filterId, recIdList);

        if (recIdList.size() > 0)
        {
            // Only a client type exactly equal to "OBM" gets the RemoveObmFilter action. Any other
            // value, including null, gets RemoveAcbFilter.
            String action = "OBM".equals(user.getClientType()) ? "RemoveObmFilter" : "RemoveAcbFilter";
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
        return "RemoveFilter";
    }

    protected String getClientType()
    {
        return "OBM";
    }

}
