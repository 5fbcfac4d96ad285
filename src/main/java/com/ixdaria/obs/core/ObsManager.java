package com.ixdaria.obs.core;

import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obs.core.dbs.UserCacheManager;

import jakarta.servlet.ServletContext;

/**
 * The running backup server: its web application context and its database.
 */
public class ObsManager
{
    private static final ObsManager instance = new ObsManager();

    private ServletContext servletContext;

    public static ObsManager getInstance()
    {
        return instance;
    }

    public static DbsManager getDbsManager()
    {
        return CoreSettings.getDbsManager();
    }

    public static UserCacheManager getUserCacheManager()
    {
        return CoreSettings.getUserCacheManager();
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
