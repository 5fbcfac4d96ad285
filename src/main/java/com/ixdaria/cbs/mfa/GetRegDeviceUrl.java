/*
 * Produces a mobile device registration URL for the account named in a JSON request, and returns
 * that URL with the secret key it embeds and the account's client user id. doAction takes the
 * parameter object and servlet request from the common params and passes them to
 * getRegisterDeviceUrl. That method first checks the server license parameter, then resolves the
 * account and picks a secret key. The key is either the one supplied, or a newly generated one
 * that no existing device holds. It then chooses an app name from the account's PNS icon type and
 * has MobileRegistration build the URL. For non-TOTP requests it prefixes the account's default
 * page URL.
 */
package com.ixdaria.cbs.mfa;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.cbs.LocaleHelper;
import com.ixdaria.cbs.MobileRegistration;
import com.ixdaria.cbs.PnsAppNameManager;
import com.ixdaria.cbs.PnsSetting;
import com.ixdaria.cbs.RegistrationUrlEncoder;
import com.ixdaria.cbs.UrlHelper;
import com.ixdaria.obs.api.json.JSONApi;
import com.ixdaria.obs.api.json.JSONApiCommon$CommonParams;
import com.ixdaria.obs.core.dbs.NoSuchUserException;
import com.ixdaria.obx.core.Messages;
import com.ixdaria.obx.cxp.cloud.MobileAuthenticationDevice;
import com.ixdaria.obx.cxp.cloud.MobileBackupDevice;
import com.ixdaria.obx.cxp.cloud.User;
import com.ixdaria.cbs.account.AccountAuthenticator;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashSet;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class GetRegDeviceUrl extends JSONApi
{
    /**
     * JSON keys. username, totp, sessionID, phoneNumber, repair and secretKey are read from the
     * request; url, secretKey and clientUserId are written to the response, so secretKey appears
     * on both sides.
     */
    public static String usernameKey = "username";
    public static String secretKeyKey = "secretKey";
    public static String clientUserIdKey = "clientUserId";
    public static String urlKey = "url";
    public static String totpKey = "totp";
    public static String sessionIdKey = "sessionID";
    public static String phoneNumberKey = "phoneNumber";
    public static String repairKey = "repair";

    @Override
    protected String getActionName()
    {
        return "GetRegDeviceUrl";
    }

    @Override
    protected JSONObject doAction(JSONApiCommon$CommonParams commonParams)
    {
        JSONObject param = commonParams.getParamJSONObject();
        try
        {
            return getRegisterDeviceUrl(commonParams.getRequest(), param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    @SneakyThrows
    private JSONObject getRegisterDeviceUrl(HttpServletRequest request, JSONObject param)
    {
        // Rejects the request before any parameter is read when the server has no license key
        // parameter.
        if (com.ixdaria.obs.core.Server.getLicenseKeyParam() == null)
        {
            throw new Exception("LicenseKeyParam is null");
        }

        JSONObject result = new JSONObject();

        // optString gives "" and optBoolean gives false for missing keys. secretKey alone defaults
        // to null, and the check further down treats null and "" alike as "no key supplied".
        String sessionIdStr = param.optString(sessionIdKey);
        String phoneNumber = param.optString(phoneNumberKey);
        boolean repair = param.optBoolean(repairKey);

        String username = param.optString(usernameKey);
        boolean isTotp = param.optBoolean(totpKey);

        String secretKey = param.optString(secretKeyKey, null);

        com.ixdaria.obs.core.cxp.Account user;
        // look up the user account first
        try
        {
            // The user manager is asked first. Only a NoSuchUserException falls through to
            // AccountAuthenticator, and any other failure propagates.
            user = com.ixdaria.obs.core.Server.getUserManager().getUser(username);
        }
        catch (NoSuchUserException e)
        {
            // not found as a user, try the other accounts
            user = AccountAuthenticator.getAccount(username);
        }

        // A null from the fallback lookup, or an empty client user id below, both produce the same
        // localized USER_NOT_EXIST error.
        if (user == null)
        {
            throw new Exception(Messages.RESOURCE.getMessage("USER_NOT_EXIST",
                LocaleHelper.getLocale(request)));
        }

        // for generate clientUserId and the server url
        String clientUserId = MFAUtils.getClientUserId(user);
        if (clientUserId == null || "".equals(clientUserId))
        {
            throw new Exception(Messages.RESOURCE.getMessage("USER_NOT_EXIST",
                LocaleHelper.getLocale(request)));
        }

        // A supplied key is used as given. When repair is also set, every device whose secret key
        // matches is looked up. The last successful lookup supplies phoneNumber, and a failed
        // lookup leaves the previous value in place.
        if (secretKey != null && !"".equals(secretKey))
        {
            // on repair, reuse the phone number of the device with the given secret key
            if (repair)
            {
                for (MobileAuthenticationDevice deviceInfo : user.getMobileAuthenticationSettings().getDeviceList())
                {
                    if (StringUtil.isEqual(secretKey, deviceInfo.getSecretKey()))
                    {
                        try
                        {
                            // get phoneNumber from the device table
                            phoneNumber = MFAUtils.getPhoneNumber(deviceInfo.getDeviceID(), deviceInfo.getUserID(), deviceInfo.getCustomerId());
                        }
                        catch (Throwable e)
                        {
                            // keep the given phone number
                        }
                    }
                }
            }
        }
        else
        {
            // generate a secretKey not used by any existing device
            HashSet<String> secretKeySet = new HashSet<String>();
            // Collects every key already in use so the new key cannot collide with one. Backup
            // device tokens are added as well, but only when the account is a User.
            for (MobileAuthenticationDevice device : user.getMobileAuthenticationSettings().getDeviceList())
            {
                secretKeySet.add(device.getSecretKey());
            }
            if (user instanceof User)
            {
                for (MobileBackupDevice device : ((User) user).getMobileBackupSettings().getDeviceList())
                {
                    secretKeySet.add(device.getToken());
                }
            }
            // Regenerates until the key is unused. With no existing devices the set is empty and
            // one pass suffices.
            do
            {
                secretKey = MobileRegistration.generateSecretKey(clientUserId);
            }
            while (secretKeySet.contains(secretKey));
        }

        // resolve the app name from the user's PNS icon type
        int iconType = user.getPnsIconType();
        String pnsAppName = null;

        // Icon type 0 uses the owner's default app name. Otherwise, type 1 sets showObcOnly to
        // true and any other value sets it to false.
        if (0 == iconType)
        {
            pnsAppName = PnsAppNameManager.getInstance().getDefaultAppName(user.getEffectiveOwner(), user.getReportLanguage());

        }
        else
        {
            boolean showObcOnly = (1 == iconType) ? true : false;
            pnsAppName = PnsAppNameManager.getInstance().getAppName(request, user.getEffectiveOwner(), user.getReportLanguage(), showObcOnly);
        }

        // PNS setting with a fixed local address
        PnsSetting pnsInfo = new PnsSetting(AppAuthenticationBean.getPnsHostAddress4Mobile(),
            sessionIdStr,
            phoneNumber,
            "10.1.0.26");

        // buildUrl takes an array of settings, so the single setting is wrapped in a one-element
        // array.
        PnsSetting[] pnsSettings = new PnsSetting[]{pnsInfo};

        String serverUrlStr = MobileRegistration.buildUrl(
                                   new RegistrationUrlEncoder(),
                                   pnsAppName,
                                   clientUserId,
                                   username,
                                   secretKey,
                                   iconType,
                                   pnsSettings,
                                   isTotp);

        // TOTP URLs are returned as built. Other URLs are combined with the account's default page
        // URL.
        if (!isTotp)
        {
            // get the user's default web page when it's not TOTP
            String defaultPageUrl = MFAUtils.getDefaultPageUrl(request, user);

            // generate the final url

            serverUrlStr = UrlHelper.combine(defaultPageUrl, serverUrlStr, false);
        }

        result.put(urlKey, serverUrlStr);
        // Returning the key lets the caller learn a generated key, which was not in the request.
        result.put(secretKeyKey, secretKey);
        result.put(clientUserIdKey, clientUserId);
        return result;
    }
}
