/*
 * Each constant ties one console page to the request paths it is reached by. getUrl gives the
 * first path, and getUrlList gives all of them as a new list.
 */
package com.ixdaria.cbs;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The pages that show a form bean in their frame: a bean resets its fields only for a request
 * from one of its parent pages (EditTabs.isReset4NoIframe).
 */
public enum IConstant$ParentAction
{
    INDEX("/cbs/Index.do"),
    SYSTEM_SHOWADVANCED("/cbs/system/ShowAdvanced.do"),
    SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER("/cbs/system/config/accounts/EditSysUser.do"),
    OBS_ACCESS_USER_EDITUSER("/cbs/obs/access/user/EditUser.do"),
    OBS_POLICY_EDITPOLICY("/cbs/obs/policy/EditPolicy.do"),
    OBS_ACCESS_USER_BACKUPSET_ADDWIZARD_EDITGENERAL("/cbs/obs/access/user/backupSet/addWizard/EditGeneral.do"),
    OBS_ACCESS_USER_BACKUPSET_ADDWIZARD_EDITBACKUPSOURCE("/cbs/obs/access/user/backupSet/addWizard/EditBackupSource.do"),
    RDR_CONFIG_SYSTEM_EDITBACKUPSERVER("/cbs/rdr/config/system/EditBackupServer.do"),
    RPS_CONFIG_RECEIVER_EDITTRAFFICLIMIT("/cbs/rps/config/receiver/EditTrafficLimit.do"),
    RPS_CONFIG_RECEIVER_EDITRECEIVER("/cbs/rps/config/receiver/EditReceiver.do"),
    RPS_CONFIG_RECEIVER_EDITIPRESTRICTION("/cbs/rps/config/receiver/EditIPRestriction.do"),
    SYSTEM_CONFIG_EMAIL_EDITADMINCONTACT("/cbs/system/config/email/EditAdminContact.do"),
    OBS_REPLICATE_INDEX("/cbs/obs/replicate/Index.do"),
    RPS_CONFIG_INDEX("/cbs/rps/config/Index.do");

    /**
     * The constructor takes varargs so that a constant may list several paths. Every constant here
     * passes exactly one, so urls[0] is its only path.
     */
    private final String[] urls;

    private IConstant$ParentAction(String... urls)
    {
        this.urls = urls;
    }

    public String getUrl()
    {
        // A constant declared with no paths would make this throw ArrayIndexOutOfBoundsException.
        return urls[0];
    }

    public static ArrayList<String> getUrlList(IConstant$ParentAction action)
    {
        // The copy gives callers a list they may grow or shrink; Arrays.asList alone is fixed-size
        // and writes through to the enum's own array.
        return new ArrayList<String>(Arrays.asList(action.urls));
    }
}
