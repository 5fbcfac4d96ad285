package com.ixdaria.obs.api.json.user;

import com.ixdaria.cbs.system.config.accounts.backupUser.EditLicense;
import com.ixdaria.cbs.system.config.accounts.backupUser.EditLicenseBean;
import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.api.json.JSONApiCommon$UserParams;
import com.ixdaria.obs.api.json.JSONUserApi;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;

import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backup user as its client sees it (/obc/json/GetUser, signed in as the user): "Data" holds its LoginName,
 * Type, ClientType and "Modules", the add-on modules the server grants it, each its Name, Quota (-1: no limit) and
 * QuotaType (VM or SOCKET for a VM module). A module is granted when the user's settings grant it (a quota of the
 * module's name other than 0, set through UpdateQuota) and the licence allows it (its licence page's module quota,
 * EditLicense.getModuleQuota, other than 0): without a licence, none is.
 */
public class GetUser extends JSONUserApi
{
    @Override
    @SneakyThrows
    protected JSONObject doUserAction(JSONApiCommon$CommonParams commonParams, JSONApiCommon$UserParams userParams)
    {
        User user = userParams.getUser();
        String clientType = user.getClientType();
        EditLicenseBean licence = new EditLicenseBean();
        JSONArray modules = new JSONArray();
        for (Map.Entry<String, Long> grant : ObsManager.getDbsManager().getQuotas(user.getName()).entrySet())
        {
            EditLicenseBean.ModuleQuota allowed = EditLicense.getModuleQuota(licence, grant.getKey(), clientType);
            // Skipped are BackupQuota, a grant of 0, a module the licence does not know, and a
            // limited licence quota of 0 or less.
            if ("BackupQuota".equals(grant.getKey()) || grant.getValue() == 0 || allowed == null || (allowed.isUseLimit() && allowed.getQuota() <= 0))
            {
                continue;
            }
            // Example: with an unlimited licence the grant stands; licence 10 and grant -1 give
            // 10; licence 10 and grant 4 give 4.
            long quota = !allowed.isUseLimit() ? grant.getValue() : grant.getValue() < 0 ? allowed.getQuota() : Math.min(grant.getValue(), allowed.getQuota());
            // The licence's quota objects are compared by identity to tell socket-counted from
            // VM-counted modules. Other modules get an empty QuotaType.
            String quotaType = ((allowed == licence.getMsVmSocketQuota()) || (allowed == licence.getVmWareSocketQuota())) ? "SOCKET"
                : ((allowed == licence.getMsVmQuota()) || (allowed == licence.getVmWareQuota())) ? "VM" : "";
            modules.put(new JSONObject().put("Name", grant.getKey()).put("Quota", quota).put("QuotaType", quotaType));
        }
        JSONObject data = new JSONObject();
        data.put("LoginName", user.getName());
        data.put("Type", user.getType());
        // A user without a client type answers with an empty string.
        data.put("ClientType", (clientType == null) ? "" : clientType);
        data.put("Modules", modules);
        return new JSONObject().put("Data", data);
    }

    @Override
    protected String getActionName()
    {
        return "GetUser";
    }

    @Override
    protected boolean isAllowObc()
    {
        return true;
    }

    @Override
    protected boolean isReadOnly()
    {
        return true;
    }
}
