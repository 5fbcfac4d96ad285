/*
 * Reads and writes the agent's service settings file, which lies in the current working directory.
 * load parses it with JDOM, rejects a wrong root element, a blank version or a non-positive
 * interval, and only then fills the version. restoreDefault is static and rewrites the file from
 * the running build's version and the default interval.
 */
package com.ixdaria.support;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.ixdaria.aua.AppVersion;

/**
 * The service's own settings, service.xml in the agent's working folder (beside
 * logger.properties): &lt;service version="10.3.6.14" check-interval="60"/&gt;, the interval in
 * minutes between update checks. restoreDefault writes the built-in settings.
 */
public class ServiceConfig
{
    static final String FILE_NAME = "service.xml";

    static final int DEFAULT_INTERVAL = 60;

    private VersionInfo versionInfo;

    private int checkInterval = DEFAULT_INTERVAL;

    static File getFile()
    {
        // Resolved against the process's current working directory, so load and restoreDefault use
        // whichever folder the agent was started in.
        return new File(FILE_NAME).getAbsoluteFile();
    }

    public void load() throws FileNotFoundException, ServiceConfigException
    {
        File f = getFile();
        if (!f.exists())
            throw new FileNotFoundException(f.getPath());
        Element root;
        try
        {
            root = new SAXBuilder().build(f).getRootElement();
        }
        catch (Exception e)
        {
            throw new ServiceConfigException("Cannot read " + f + ": " + e.getMessage());
        }
        String version = root.getAttributeValue("version");
        if (!"service".equals(root.getName()) || version == null || version.trim().length() == 0)
            throw new ServiceConfigException("No service version in " + f);
        try
        {
            // An absent check-interval attribute falls back to 60, and spaces are trimmed, so " 15
            // " gives 15 while "abc" or "0" is refused.
            checkInterval = Integer.parseInt(root.getAttributeValue("check-interval", String.valueOf(DEFAULT_INTERVAL)).trim());
        }
        catch (NumberFormatException e)
        {
            throw new ServiceConfigException("Bad check-interval in " + f);
        }
        if (checkInterval <= 0)
            throw new ServiceConfigException("Bad check-interval in " + f);
        // Assigned last, so getVersionInfo stays null until a load passes every check.
        versionInfo = new VersionInfo(version.trim());
    }

    public static void restoreDefault() throws IOException
    {
        Element root = new Element("service");
        root.setAttribute("version", AppVersion.version);
        root.setAttribute("check-interval", String.valueOf(DEFAULT_INTERVAL));
        // Replaces any existing file, and the stream is closed in finally even when output fails.
        OutputStream out = new FileOutputStream(getFile());
        try
        {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        }
        finally
        {
            out.close();
        }
    }

    public VersionInfo getVersionInfo()
    {
        return versionInfo;
    }

    /** Minutes between two update checks. */
    public int getCheckInterval()
    {
        return checkInterval;
    }
}
