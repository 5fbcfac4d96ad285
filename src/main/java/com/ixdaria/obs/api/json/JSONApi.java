package com.ixdaria.obs.api.json;

import com.ixdaria.cbs.account.AccountAuthenticator;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.obs.www.Util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import lombok.SneakyThrows;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

/**
 * The base of the JSON APIs (/api/json/*.do for system users, /obc/json/*.do for clients). The
 * parameters come as a JSON body (or as request parameters); a system user request carries SysUser
 * and SysPwd. The answer is the action's JSON with "Status" "OK", or "Status" "Error" and the
 * "Message".
 */
public abstract class JSONApi extends Action
{
    protected abstract String getActionName();

    protected abstract JSONObject doAction(JSONApiCommon$CommonParams commonParams);

    /**
     * Whether clients may call this API under /obc/.
     */
    protected boolean isAllowObc()
    {
        return false;
    }

    /**
     * Whether the API only reads; a system user without the admin role may call only these.
     */
    protected boolean isReadOnly()
    {
        return false;
    }

    protected String[] getMandatoryParam()
    {
        return new String[0];
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        JSONObject result;
        try
        {
            JSONObject paramJSONObject = getParamJSONObject(request);
            JSONApiCommon$CommonParams commonParams = new JSONApiCommon$CommonParams(request, paramJSONObject);
            // Client requests are refused before any credential check unless the API opts in
            // through isAllowObc.
            if (commonParams.isFromObc() && !isAllowObc())
            {
                throw new RuntimeException("[" + getActionName() + "] This API cannot be called by the client");
            }
            // Only system-user requests check SysUser and SysPwd here; client requests sign in
            // later, as in JSONUserApi.
            checkSysPwd(paramJSONObject, !commonParams.isFromObc(), request);
            for (String name : getMandatoryParam())
            {
                // A missing parameter and an empty one both fail.
                validateMandatoryParameter(name, paramJSONObject.optString(name, null));
            }
            result = doAction(commonParams);
            // A null result means the action has nothing to answer but Status.
            if (result == null)
            {
                result = new JSONObject();
            }
            result.put(JSONApiCommon.STATUS, JSONApiCommon.STATUS_OK);
        }
        catch (Exception e)
        {
            // Every failure, including the checks above, becomes a Status Error answer with its
            // Message.
            result = JSONApiCommon.getErrorResponse(e);
        }
        response.setContentType("application/json; charset=UTF-8");
        response.getWriter().write(result.toString());
        // Null because the answer is already written.
        return null;
    }

    /**
     * With doCheckSysPwd the request must name a system user (SysUser, SysPwd); a system user
     * without the admin role may only read.
     */
    @SneakyThrows
    protected void checkSysPwd(JSONObject paramJSONObject, boolean doCheckSysPwd, HttpServletRequest request)
    {
        if (!doCheckSysPwd)
        {
            return;
        }
        Admin admin = AccountAuthenticator.authenticate(paramJSONObject.optString("SysUser", null), paramJSONObject.optString("SysPwd", null),
            true, Util.getRemoteAddr(request));
        if (admin == null)
        {
            throw new RuntimeException("[" + getActionName() + "] Incorrect SysUser or SysPwd");
        }
        // A system user without the admin role passes only for read-only APIs.
        if (!admin.isAdminRole() && !isReadOnly())
        {
            throw new RuntimeException("[" + getActionName() + "] System user '" + admin.getName() + "' may not change settings");
        }
    }

    protected void validateMandatoryParameter(String name, String value)
    {
        if ((value == null) || value.isEmpty())
        {
            throw new RuntimeException("[" + getActionName() + "] Parameter '" + name + "' is missing");
        }
    }

    private static JSONObject getParamJSONObject(HttpServletRequest request) throws Exception
    {
        JSONObject json = null;
        String type = request.getContentType();
        // A form-encoded body is read as request parameters. Any other or absent content type is
        // tried as a JSON body first.
        if ((type == null) || !type.startsWith("application/x-www-form-urlencoded"))
        {
            json = Util.getReqJSONObj(request);
        }
        // This also covers a JSON body that yields nothing. Only the first value of a repeated
        // parameter is kept.
        if (json == null)
        {
            json = new JSONObject();
            for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet())
            {
                json.put(e.getKey(), e.getValue()[0]);
            }
        }
        return json;
    }
}
