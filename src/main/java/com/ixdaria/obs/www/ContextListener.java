package com.ixdaria.obs.www;

import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.rdr.core.util.DailyLicenseCheck;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

import java.io.File;
import java.util.Timer;

/**
 * Starts the server core when the web application starts. Its home folder is the context
 * parameter (or system property) cbs.home, else "cbs" under the working folder.
 */
public class ContextListener implements ServletContextListener
{
    public static final String HOME_PARAM = "cbs.home";

    /**
     * Set on start and not cleared on destroy.
     */
    private static ServletContext servletContext;

    private Timer licenseTimer;

    public static ServletContext getServletContext()
    {
        return servletContext;
    }

    @Override
    public void contextInitialized(ServletContextEvent event)
    {
        servletContext = event.getServletContext();
        // The system property wins over the context parameter.
        String home = System.getProperty(HOME_PARAM);
        if ((home == null) || home.isEmpty())
        {
            home = servletContext.getInitParameter(HOME_PARAM);
        }
        if ((home == null) || home.isEmpty())
        {
            home = "cbs";
        }
        try
        {
            // A relative home such as "cbs" is made absolute against the working folder.
            CoreSettings.init(new File(home).getAbsoluteFile());
        }
        catch (Exception e)
        {
            // Rethrown so the failure reaches the container instead of leaving the core half
            // started.
            throw new RuntimeException("[ContextListener.contextInitialized] Cannot start the server in " + home, e);
        }
        // Runs after CoreSettings.init, so the core is set up before it gets the context.
        ObsManager.getInstance().setServletContext(servletContext);
        // the client uploads (obs.obc.ms): the server's flow control (no rate limit) and the digests of the stored files
        servletContext.setAttribute("FlowControl.Server", new com.ixdaria.afc.net.ms.FlowControl(0));
        servletContext.setAttribute("HashMap", new java.util.HashMap<String, String>());
        // the licence check: now, then daily
        licenseTimer = new Timer("DailyLicenseCheck", true);
        licenseTimer.schedule(new DailyLicenseCheck(), 0, DailyLicenseCheck.PERIOD);
    }

    @Override
    public void contextDestroyed(ServletContextEvent event)
    {
        // Null when start failed before the timer was made.
        if (licenseTimer != null)
        {
            licenseTimer.cancel();
        }
        ObsManager.getInstance().setServletContext(null);
    }
}
