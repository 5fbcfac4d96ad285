package com.ixdaria.access;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import com.ixdaria.support.AgentSettings;

/**
 * The update the agent found, as its engine announced it in the message file of its work folder
 * (a line "UPDATE product version ..."); open reads the latest announcement.
 */
public class UpdateSession
{
    private final AgentSettings settings;

    private Info info;

    UpdateSession(AgentSettings settings)
    {
        this.settings = settings;
    }

    public void open() throws IOException
    {
        File file = new File(settings.getPathInfo().getWorkDir(), "messages.txt");
        String version = null;
        BufferedReader r = new BufferedReader(new FileReader(file));
        try
        {
            String line;
            // Every line is read, so the last UPDATE line wins.
            while ((line = r.readLine()) != null)
            {
                // Split on single spaces after trimming; "UPDATE app 10.4.2" gives version 10.4.2.
                String[] parts = line.trim().split(" ");
                if (parts.length > 2 && "UPDATE".equals(parts[0]))
                    version = parts[2];
            }
        }
        finally
        {
            r.close();
        }
        // No UPDATE line is an error; a missing file already failed when the reader was opened.
        if (version == null)
            throw new IOException("No update announced in " + file);
        // The compatible version is the version the agent reports as installed now.
        info = new Info(version, settings.getCurrentVersion());
    }

    /**
     * Null until open succeeds.
     */
    public Info getInfo()
    {
        return info;
    }

    /**
     * The version offered, and the installed version it applies to.
     */
    public static class Info
    {
        private final String version;
        private final String compatibleVersion;

        Info(String version, String compatibleVersion)
        {
            this.version = version;
            this.compatibleVersion = compatibleVersion;
        }

        /** With full false, only the first two parts ("10.4"). */
        public String getVersion(boolean full)
        {
            if (full)
                return version;
            String[] p = version.split("\\.");
            return p.length > 1 ? p[0] + "." + p[1] : version;
        }

        public String getCompatibleVersion()
        {
            return compatibleVersion;
        }
    }
}
