/*
 * Hands out the server's shared services through static accessors. The database and user cache
 * accessors pass through to what CoreSettings.init set up, so they return null until that has run.
 * The singleton instance also carries the web application's servlet context, which stays null
 * until setServletContext is called.
 */
package com.ixdaria.obs.core;

import com.ixdaria.obs.core.bfs.BfsManager;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obs.core.dbs.UserCacheManager;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;
import com.ixdaria.obs.core.dbs.admin.SystemLogManager;
import com.ixdaria.obs.core.runDirect.RunDirectManager;

import jakarta.servlet.ServletContext;

/**
 * The running backup server: its web application context and its database.
 */
public class ObsManager
{
    private static final ObsManager instance = new ObsManager();

    private static final RunDirectManager runDirectManager = new RunDirectManager();

    private static final BfsManager bfsManager = new BfsManager();

    private ServletContext servletContext;

    public static ObsManager getInstance()
    {
        return instance;
    }

    public static DbsManager getDbsManager()
    {
        return CoreSettings.getDbsManager();
    }

    /**
     * The backup users, by login name.
     */
    public static UserCacheManager getUserManager()
    {
        return CoreSettings.getUserCacheManager();
    }

    /**
     * Returns the same object as getUserManager.
     */
    public static UserCacheManager getUserCacheManager()
    {
        return CoreSettings.getUserCacheManager();
    }

    /**
     * Each call builds a fresh SystemLogManager over the current database manager; none is cached.
     */
    public static SystemLogManager getSystemLogManager()
    {
        return new SystemLogManager(getDbsManager());
    }

    /**
     * The server's file index of the backed-up files.
     */
    public static BfsManager getBfsManager()
    {
        return bfsManager;
    }

    /**
     * Finds the owner of a login name.
     */
    public static OwnerResolver getOwnerResolver()
    {
        return new OwnerResolver();
    }

    /**
     * Logs a change to the system log: "action: change, change".
     */
    public void logSystemEvent(String action, String loginName, String host, java.util.List changes, String owner, SystemLog$Type type)
    {
        // For action "Edit" and changes ["Quota", "Email"] the entry text is "Edit: Quota, Email",
        // and an empty list gives "Edit: ". An element that is not a string fails with a
        // ClassCastException while the list is joined.
        try
        {
            getDbsManager().addSystemLog(type.name(), loginName, host, action + ": " + String.join(", ", (java.util.List<String>) changes));
        }
        catch (java.sql.SQLException e)
        {
            // The SQL failure is rethrown unchecked, so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    public static RunDirectManager getRunDirectManager()
    {
        return runDirectManager;
    }

    public ServletContext getServletContext()
    {
        return servletContext;
    }

    public void setServletContext(ServletContext servletContext)
    {
        this.servletContext = servletContext;
    }
}
