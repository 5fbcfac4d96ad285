package com.ixdaria.obs.core.cxp;

/**
 * A backup user account as the server stores it.
 */
public class User
{
    public static final String STATUS_ENABLE = "ENABLE";

    public static final String STATUS_SUSPENDED = "SUSPENDED";

    private final String id;

    private final String name;

    private final String pwd;

    private final String type;

    private final String status;

    public User(String id, String name, String pwd, String type, String status)
    {
        this.id = id;
        this.name = name;
        this.pwd = pwd;
        this.type = type;
        this.status = status;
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

    public String getType()
    {
        return type;
    }

    public String getStatus()
    {
        return status;
    }
}
