package com.ixdaria.obs.api.util;

import com.ixdaria.cbs.account.AccountAuthenticator;
import com.ixdaria.obs.core.Server;

import jakarta.servlet.http.HttpServletRequest;

import java.util.regex.Pattern;

import org.apache.struts.action.Action;
import org.json.JSONObject;

/**
 * The base of the advertisement XML API: the system user check, the licence check and the checks
 * and XML output of the parameters.
 */
public abstract class AdvertisementUtil extends Action
{
    protected void checkSysPwd(HttpServletRequest request) throws Exception
    {
        // A null from authenticate means the user or password was rejected.
        if (AccountAuthenticator.authenticate(request.getParameter("SysUser"), request.getParameter("SysPwd"), true, com.ixdaria.obs.www.Util.getRemoteAddr(request)) == null)
        {
            throw new Exception("Incorrect SysUser or SysPwd");
        }
    }

    /**
     * Advertisements are a feature of the restricted (branded) licence: without a licence accepted
     * by the licence server they are refused.
     */
    public static void checkRestrictedLicense() throws Exception
    {
        if (Server.getLicenseKeyParam() == null)
        {
            throw new Exception("Advertisements are not available: no restricted licence");
        }
    }

    /**
     * False when "AdGroupName" is missing or empty.
     */
    protected boolean validateAdGroupNameParam(HttpServletRequest request)
    {
        String name = request.getParameter("AdGroupName");
        // A name of only whitespace counts as missing.
        return (name != null) && !name.trim().isEmpty();
    }

    /**
     * Whether "AdvertisementID" is given; a given ID must match idPattern, and with mandatory it
     * must be given.
     */
    protected boolean validateAdvertisementIdParam(HttpServletRequest request, Pattern idPattern, boolean mandatory) throws Exception
    {
        String id = request.getParameter("AdvertisementID");
        // An empty value counts as absent. matches() needs the whole ID to fit the pattern.
        if ((id == null) || id.isEmpty())
        {
            if (mandatory)
            {
                throw new Exception("AdvertisementID is missing");
            }
            return false;
        }
        if (!idPattern.matcher(id).matches())
        {
            throw new Exception("Invalid AdvertisementID '" + id + "'");
        }
        return true;
    }

    /**
     * A given value must be "Y" or "N".
     */
    protected void validateBooleanParam(String name, String value) throws Exception
    {
        // A missing value passes. The check is case-sensitive, so "y" is refused.
        if ((value != null) && !"Y".equals(value) && !"N".equals(value))
        {
            throw new Exception("Invalid " + name + " '" + value + "' (Y or N)");
        }
    }

    /**
     * The XML attribute name="value", with a space in front.
     */
    protected String getAttrib(String name, String value)
    {
        // & is replaced first so the entities added by the later replacements are not escaped
        // again. Example: a"b<c gives a&quot;b&lt;c. A null value gives "".
        return " " + name + "=\"" + ((value == null) ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")) + "\"";
    }

    protected void writeRespStr(StringBuffer buf, JSONObject json, String key)
    {
        // A missing key gives the attribute with an empty value.
        buf.append(getAttrib(key, json.optString(key, "")));
    }
}
