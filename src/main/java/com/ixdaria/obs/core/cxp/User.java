package com.ixdaria.obs.core.cxp;

import com.ixdaria.obs.core.ObsServer;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obx.cxp.obs.BackupSet;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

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

    private final String alias;

    private final boolean locked;

    public User(String id, String name, String pwd, String type, String status)
    {
        this(id, name, pwd, type, status, "", false);
    }

    public User(String id, String name, String pwd, String type, String status, String alias, boolean locked)
    {
        this.id = id;
        this.name = name;
        this.pwd = pwd;
        this.type = type;
        this.status = status;
        this.alias = alias;
        this.locked = locked;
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

    /**
     * The system user who owns this user; "" for the system admin, who owns the users added here.
     */
    public String getOwner()
    {
        return "";
    }

    /**
     * The login name qualified by its owner: "owner\name", or the name for the system admin's users.
     */
    public String getLongLoginName()
    {
        return getOwner().isEmpty() ? name : getOwner() + "\\" + name;
    }

    public String getAlias()
    {
        return alias;
    }

    public boolean isLocked()
    {
        return locked;
    }

    /**
     * The user's backup sets, as the client last reported them.
     */
    public List<BackupSet> getBackupSetList() throws SQLException
    {
        return ObsManager.getDbsManager().getBackupSets(name);
    }

    /**
     * The user's backup set with this ID; null when there is none.
     */
    public BackupSet getBackupSet(String id) throws SQLException
    {
        for (BackupSet set : getBackupSetList())
        {
            if (set.getID().equals(id))
            {
                return set;
            }
        }
        return null;
    }

    /**
     * The client the user backs up with ("ACB", "OBM"); null when none was given.
     */
    public String getClientType() throws SQLException
    {
        return ObsManager.getDbsManager().getUserClientType(name);
    }

    public String getStatus()
    {
        return status;
    }

    /**
     * The user's home folder: a folder of the user's name in the server's first user home.
     */
    public File getUserHome()
    {
        return new File(ObsServer.getConfig().getUserHomes().get(0).getPath(), getName());
    }
}
