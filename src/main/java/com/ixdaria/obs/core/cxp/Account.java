package com.ixdaria.obs.core.cxp;

import com.ixdaria.obx.cxp.cloud.MobileAuthenticationSettings;

/**
 * An account that signs in to the server: a backup user or a system user. The mobile sign-in
 * (push notification) service is not run here: an account has no registered devices, the default
 * app icon, and its owner's and the default report language unless the account keeps its own.
 */
public interface Account
{
    String getID();

    String getName();

    default MobileAuthenticationSettings getMobileAuthenticationSettings()
    {
        // Each call gives a new object, so changes made to one are not seen by the next call.
        return new MobileAuthenticationSettings();
    }

    /**
     * The app icon the account's mobile app shows: 0 the default, 1 the client's only, else all.
     */
    default int getPnsIconType()
    {
        // 0 is the default icon.
        return 0;
    }

    /**
     * The system user whose branding the account sees; "" the system admin.
     */
    default String getEffectiveOwner()
    {
        return "";
    }

    default String getReportLanguage()
    {
        // "" here means the account keeps no report language of its own.
        return "";
    }
}
