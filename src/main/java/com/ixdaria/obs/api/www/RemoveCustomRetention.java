/*
 * Handles a JSON API request that deletes a custom retention setting from a user's backup set. The
 * request is guarded by the write privilege for retention policy settings. doUserAction checks
 * that privilege in the session and, only when it passes, hands the parameters to removeSetting.
 * removeSetting asks the DBS manager to remove the setting and then writes up to two log entries:
 * an admin action naming the removed setting, and an action log of the affected record IDs. Every
 * path returns a null response body.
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
import com.ixdaria.obx.cxp.obs.BackupSet;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * @about This API is used to remove retention customized setting by a
 *        specific ID
 */
public class RemoveCustomRetention extends JSONUserApi
{

    @Override
    protected JSONObject doUserAction(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
    {
        JSONObject joParam = commonParams.getParamJSONObject();

        // Without write access to retention policy settings the request is skipped. No error is
        // raised and the same null result is returned.
        if (Util.isUpdatable(commonParams.getRequest().getSession(), PrivilegeConstant$Privilege.RetentionPolicySettings,
                                                                    PrivilegeConstant$Mode.WRITE))
        {
            removeSetting(commonParams, userParams, joParam);
        }

        return null;
    }

    @SneakyThrows
    private void removeSetting(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams, JSONObject joParam)
    {
        User user = userParams.getUser();
        String backupSetId = joParam.getString("BackupSetID");
        String customSettingId = joParam.getString("ID");
        // If ID is not a valid long, the parse error is swallowed and sid stays -1. That -1 is
        // still passed to the removal call.
        long sid = -1;
        try {
            sid = Long.parseLong(customSettingId);
        } catch (Exception e) {
        }

        // Filled by removeCustomRetention with the IDs of the records it changed. Its size alone
        // decides whether the action log below is written.
        ArrayList recIdList = new ArrayList<>();
        String settingName = ObsManager.getDbsManager()
                .removeCustomRetention(user, backupSetId, sid, recIdList);

        // A null setting name from the removal call skips only the admin log entry. The record-ID
        // log below is decided separately.
        if (null != settingName)
        {
            BackupSet backupSet = user.getBackupSet(backupSetId);
            // An empty backup set name is logged when user.getBackupSet finds no set for the given
            // ID.
            String bsName = "";
            if (null != backupSet)
                bsName = backupSet.getName();

            ObsManager.getSystemLogManager().logAdminAction(commonParams.getSystemLoginName(), commonParams.getRemoteAddress(), "[Remove Retention Schedule Setting][" + bsName + "] Removed setting \"" + settingName + "\"");
        }

        if (recIdList.size() > 0)
        {
            ObsManager.getSystemLogManager()
                    .logAction("RemoveCustomRetentionSetting", user.getName(), commonParams.getRemoteAddress(),
                       user.getBackupSet(backupSetId)
                           .getName(),
                       recIdList, user.getOwner(), SystemLog$Type.APIServiceInfo);
        }

    }

    @Override
    protected String getActionName()
    {
        return "RemoveCustomRetention";
    }

    protected String getClientType()
    {
        return "OBM";
    }
}
