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
     * The parameter of this name; "" when it is missing.
     */
    public String get(String name)
    {
        String value = req.getParameter(name);
        return (value == null) ? "" : value;
    }
}
