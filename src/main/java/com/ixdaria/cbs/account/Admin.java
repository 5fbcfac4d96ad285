package com.ixdaria.cbs.account;

import com.ixdaria.cbs.SystemInfo;

/**
 * A system user (administrator) account of the server's web console.
 */
public class Admin extends SystemInfo implements com.ixdaria.obs.core.cxp.Account
{
    public static final String ROLE_ADMIN = "admin";

    private final String id;

    private final String name;

    private final String pwd;

    private final String role;

    public Admin(String id, String name, String pwd, String role)
    {
        this.id = id;
        this.name = name;
        this.pwd = pwd;
        this.role = role;
    }

    public String getID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getPwd()
    {
        return pwd;
    }

    public String getRole()
    {
        return role;
    }

    public boolean isAdminRole()
    {
        return ROLE_ADMIN.equals(role);
    }
}
