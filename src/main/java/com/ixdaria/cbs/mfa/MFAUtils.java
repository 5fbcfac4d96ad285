package com.ixdaria.cbs.mfa;

import com.ixdaria.obs.core.cxp.Account;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Helpers of the mobile (two-factor) sign-in.
 */
public class MFAUtils
{
    /**
     * The ID the push service knows the account by: "name@ID".
     */
    public static String getClientUserId(Account account)
    {
        // A name "ops" with ID "7" gives "ops@7".
        return account.getName() + "@" + account.getID();
    }

    /**
     * The phone number of a registered device, kept by the push notification service, which is not
     * run here: there is no device table to read it from.
     */
    public static String getPhoneNumber(String deviceId, String userId, String customerId)
    {
        // Every call throws IllegalStateException, whatever the arguments.
        throw new IllegalStateException("No device table: the push notification service is not run");
    }

    /**
     * The web console's address as the request reached it: scheme://host:port/context/.
     */
    public static String getDefaultPageUrl(HttpServletRequest request, Account account)
    {
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/";
    }
}
