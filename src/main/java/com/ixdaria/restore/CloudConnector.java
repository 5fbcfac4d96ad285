package com.ixdaria.restore;

import java.io.File;
import java.util.Locale;

/**
 * The client's connection to its backup account: the client's home folder (settings, ipc, logs)
 * and the language its messages are given in.
 */
public class CloudConnector
{
    private final File homeDir;

    private final Locale locale;

    public CloudConnector(File homeDir, Locale locale)
    {
        this.homeDir = homeDir;
        this.locale = locale;
    }

    public File getHomeDir()
    {
        return homeDir;
    }

    public Locale getLocale()
    {
        return locale;
    }
}
