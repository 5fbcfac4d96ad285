package com.ixdaria.obs.api.json;

import com.ixdaria.obs.www.Util;

import jakarta.servlet.http.HttpServletRequest;

import org.json.JSONObject;

/**
 * One API request: its JSON parameters, where it came from and who made it. A request under
 * /obc/ comes from a client (OBC), the others from a system user.
 */
public class JSONApiCommon$CommonParams
{
    public static final String OBC_PATH = "/obc/";

    private final HttpServletRequest request;

    private final JSONObject paramJSONObject;

    public JSONApiCommon$CommonParams(HttpServletRequest request, JSONObject paramJSONObject)
    {
        this.request = request;
        this.paramJSONObject = paramJSONObject;
    }

    public HttpServletRequest getRequest()
    {
        return request;
    }

    public JSONObject getParamJSONObject()
    {
        return paramJSONObject;
    }

    public String getRemoteAddress()
    {
        return Util.getRemoteAddr(request);
    }

    public boolean isFromObc()
    {
        String path = request.getServletPath();
        // Decided by the servlet path alone. A null path counts as a system-user request, so it
        // must pass the SysUser check.
        return (path != null) && path.startsWith(OBC_PATH);
    }

    /**
     * The client's version, sent as "Version".
     */
    public String getRequestVersion()
    {
        // Missing values come back as empty strings, never null.
        return paramJSONObject.optString("Version", "");
    }

    public String getSysUser()
    {
        return paramJSONObject.optString("SysUser", "");
    }

    public String getSystemLoginName()
    {
        return getSysUser();
    }
}
