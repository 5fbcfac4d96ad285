package com.ixdaria.cbs;

import jakarta.servlet.http.HttpServletRequest;

/**
 * The name of the mobile app an account's devices register with. No branding of system users is
 * kept here: every owner has the default names, "OBM" for the client's own app.
 */
public class PnsAppNameManager
{
    private static final PnsAppNameManager instance = new PnsAppNameManager();

    public static PnsAppNameManager getInstance()
    {
        return instance;
    }

    public String getDefaultAppName(String owner, String language)
    {
        // owner and language are not read, so every call gives the same name.
        return "OBM+ACB";
    }

    public String getAppName(HttpServletRequest request, String owner, String language, boolean showObcOnly)
    {
        // request is not read; only showObcOnly decides between "OBM" and the default.
        return showObcOnly ? "OBM" : getDefaultAppName(owner, language);
    }
}
