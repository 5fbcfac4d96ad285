package com.ixdaria.obs.obc;

import jakarta.servlet.http.HttpServletRequest;

/**
 * The parameters of a client request.
 */
public class ObcRequest$Param
{
    private final HttpServletRequest req;

    public ObcRequest$Param(HttpServletRequest req)
    {
        this.req = req;
    }

    public String getLoginName()
    {
        return get("LOGIN_NAME");
    }

    public String getPassword()
    {
        return get("PASSWORD");
    }

    /**
     * The client's profile ("OTHERS"), sent with a profile update.
     */
    public String getOthers()
    {
        return get("OTHERS");
    }

    /**
     * Whether the client asks for a report of the request ("SEND_REPORT" Y).
     */
    public boolean isSendReport()
    {
        // Only an exact "Y" counts; "y" or a missing value is false.
        return "Y".equals(get("SEND_REPORT"));
    }

    /**
     * The parameter of this name; "" when it is missing.
     */
    public String get(String name)
    {
        String value = req.getParameter(name);
        // Missing and empty parameters both read as "", so callers never get null and cannot tell
        // the two apart.
        return (value == null) ? "" : value;
    }
}
