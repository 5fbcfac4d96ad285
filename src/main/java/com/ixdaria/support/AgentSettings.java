package com.ixdaria.support;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import com.ixdaria.aua.AppVersion;
import com.ixdaria.aua.AuaConfig;
import com.ixdaria.aua.VersionFile;

/**
 * The agent's settings: its config (APP_HOME/aua/config.xml, read by the update engine's
 * AuaConfig), its own version, and the version of the installation it updates.
 */
public class AgentSettings
{
    private AuaConfig config;

    private VersionInfo versionInfo;

    private PathInfo pathInfo;

    /**
     * Defaults until a config is read: updates on, and -1 for no interval.
     */
    private boolean updateEnabled = true;

    private int checkInterval = -1;

    /**
     * Reads the config; APP_HOME is the folder above the config's folder.
     */
    public void load(String configPath) throws IOException
    {
        // Canonical so that going up twice reaches APP_HOME even for a relative path like
        // "config.xml".
        File file = new File(configPath).getCanonicalFile();
        if (!file.exists())
            throw new FileNotFoundException(file.getPath());
        AuaConfig c = new AuaConfig(file.getParentFile().getParentFile());
        c.setConfigFile(file.getPath());
        c.load();
        // config and pathInfo change only after the engine's load succeeds; a bad schedule then
        // throws with them already replaced.
        config = c;
        pathInfo = new PathInfo(c);
        readSchedule();
    }

    public void reload() throws IOException
    {
        // Needs an earlier load and reads the same file again.
        config.load();
        pathInfo = new PathInfo(config);
        readSchedule();
    }

    /**
     * The enabled and check-interval attributes of &lt;update&gt;, which the options dialog sets.
     */
    private void readSchedule() throws IOException
    {
        Element update;
        try
        {
            // Any failure to read or parse becomes an IOException carrying only the message.
            update = new SAXBuilder().build(config.getConfigFile()).getRootElement().getChild("update");
        }
        catch (Exception e)
        {
            throw new IOException("Cannot read " + config.getConfigFile() + ": " + e.getMessage());
        }
        // Only enabled="false" turns updates off; a missing element or attribute, or any other
        // value, leaves them on.
        updateEnabled = update == null || !"false".equals(update.getAttributeValue("enabled"));
        String interval = update == null ? null : update.getAttributeValue("check-interval");
        try
        {
            // Absent means -1; zero or less is kept, but getCheckInterval treats it as unset.
            checkInterval = interval == null ? -1 : Integer.parseInt(interval.trim());
        }
        catch (NumberFormatException e)
        {
            throw new IOException("Bad check-interval in " + config.getConfigFile());
        }
    }

    /** The agent updates on its own unless the options turned it off. */
    public boolean isUpdateEnabled()
    {
        return updateEnabled;
    }

    /** Minutes between checks set in the config, else the given default. */
    public int getCheckInterval(int defaultMinutes)
    {
        // e.g. 0 or -1 with a default of 60 gives 60.
        return checkInterval > 0 ? checkInterval : defaultMinutes;
    }

    public AuaConfig getConfig()
    {
        return config;
    }

    /**
     * The agent's own version, from the named file in APP_HOME/aua; the built-in version when the
     * file is absent.
     */
    public void loadVersionFile(String name) throws IOException
    {
        // Needs load first, since the app home comes from the config.
        File f = new File(new File(config.getAppHome(), "aua"), name);
        String v = f.exists() ? firstLine(f) : null;
        // An empty first line counts as a missing file.
        versionInfo = new VersionInfo((v == null || v.length() == 0) ? AppVersion.version : v);
    }

    /** The language of the agent's windows: the user's. */
    public String getLanguage()
    {
        return Locale.getDefault().toString();
    }

    public VersionInfo getVersionInfo()
    {
        return versionInfo;
    }

    public PathInfo getPathInfo()
    {
        return pathInfo;
    }

    /**
     * The installed version: version.txt in the install folder (the engine writes it after each
     * install), else the current entry of version.xml, else "".
     */
    public String getCurrentVersion()
    {
        File installDir = config.getInstallation().getDirectory();
        try
        {
            File txt = new File(installDir, "version.txt");
            if (txt.exists())
            {
                String v = firstLine(txt);
                if (v != null && v.length() > 0)
                    return v;
            }
            if (new File(installDir, "version.xml").exists())
            {
                VersionFile vf = new VersionFile(AppVersion.version, installDir.getAbsolutePath());
                vf.load();
                if (vf.getCurrent() != null)
                    return vf.getCurrent().getVersionString();
            }
        }
        catch (Exception e)
        {
            // no readable version
        }
        // Also the answer when reading either file threw.
        return "";
    }

    private static String firstLine(File f) throws IOException
    {
        BufferedReader r = new BufferedReader(new FileReader(f));
        try
        {
            String line = r.readLine();
            // Only the first line, trimmed; an empty file gives null.
            return line == null ? null : line.trim();
        }
        finally
        {
            r.close();
        }
    }

    /**
     * The folders the agent uses.
     */
    public static class PathInfo
    {
        private final AuaConfig config;

        /**
         * Asks the config on each call instead of keeping the folders.
         */
        PathInfo(AuaConfig config)
        {
            this.config = config;
        }

        public File getDataDir()
        {
            return config.getUpdateSettings().getDataDir();
        }

        public File getWorkDir()
        {
            return config.getUpdateSettings().getWorkDir();
        }

        public File getAppHome()
        {
            return config.getAppHome();
        }
    }
}
