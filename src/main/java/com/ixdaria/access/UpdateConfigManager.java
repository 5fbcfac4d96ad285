/*
 * Maps the update mode between the update element of an XML config file and an UpdateConfig.
 * getConfig parses the file with JDOM on first use and caches the result, and setConfig replaces
 * the cached object. save re-reads the file, overwrites only the update attributes, and writes the
 * whole document back pretty-printed. save needs a config from getConfig or setConfig first.
 */
package com.ixdaria.access;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads and writes the update mode in the agent's config.xml, as attributes of its &lt;update&gt;
 * element: auto-download and auto-install (read by the update engine), enabled, check-interval
 * (minutes), install-day and install-time ("HH:mm").
 */
public class UpdateConfigManager
{
    private final File configFile;

    private UpdateConfig config;

    public UpdateConfigManager(File configFile)
    {
        this.configFile = configFile;
    }

    private Document read() throws IOException
    {
        try
        {
            return new SAXBuilder().build(configFile);
        }
        catch (JDOMException e)
        {
            // Parse failures surface as an IOException naming the file, so callers get one
            // exception type for unreadable or malformed files.
            throw new IOException("Xml parse error in " + configFile + ": " + e.getMessage());
        }
    }

    private static Element update(Document doc)
    {
        Element e = doc.getRootElement().getChild("update");
        // A missing update element is created, so reading falls back to defaults and save adds the
        // element under the root.
        if (e == null)
        {
            e = new Element("update");
            doc.getRootElement().addContent(e);
        }
        return e;
    }

    /** The settings as saved; read from the file on first use. */
    public UpdateConfig getConfig()
    {
        if (config == null)
        {
            try
            {
                Element u = update(read());
                // Any enabled value other than the exact text false counts as enabled, including a
                // missing attribute; when disabled, auto-download and auto-install are ignored.
                int mode = !"false".equals(u.getAttributeValue("enabled")) ? modeOf(u) : UpdateConfig.DISABLED;
                // For example, "7:30" gives hour 7 and minute 30, while "7" has no colon, so the
                // minute becomes 0 below.
                String[] time = u.getAttributeValue("install-time", "00:00").split(":");
                config = new UpdateConfig(mode, Integer.parseInt(u.getAttributeValue("check-interval", "60")),
                        Integer.parseInt(u.getAttributeValue("install-day", "0")), Integer.parseInt(time[0]),
                        Integer.parseInt(time.length > 1 ? time[1] : "0"));
            }
            catch (IOException | RuntimeException e)
            {
                // Bad numbers (NumberFormatException) and IO errors both end here; config stays
                // null, so the next call reads the file again.
                throw new IllegalStateException("Cannot read the update settings of " + configFile + ": " + e.getMessage(), e);
            }
        }
        return config;
    }

    private static int modeOf(Element u)
    {
        boolean download = !"false".equals(u.getAttributeValue("auto-download"));
        boolean install = !"false".equals(u.getAttributeValue("auto-install"));
        // For example, auto-download true with auto-install false gives DOWNLOAD_ONLY;
        // auto-download false gives NOTIFY_ONLY whatever auto-install says.
        return download ? (install ? UpdateConfig.AUTOMATIC : UpdateConfig.DOWNLOAD_ONLY) : UpdateConfig.NOTIFY_ONLY;
    }

    public void setConfig(UpdateConfig config)
    {
        this.config = config;
    }

    public void save() throws IOException
    {
        Document doc = read();
        Element u = update(doc);
        int mode = config.getMode();
        u.setAttribute("enabled", String.valueOf(mode != UpdateConfig.DISABLED));
        // When disabled, the file's existing auto-download and auto-install values are left as
        // they are.
        if (mode != UpdateConfig.DISABLED)
        {
            u.setAttribute("auto-download", String.valueOf(mode == UpdateConfig.AUTOMATIC || mode == UpdateConfig.DOWNLOAD_ONLY));
            u.setAttribute("auto-install", String.valueOf(mode == UpdateConfig.AUTOMATIC));
        }
        u.setAttribute("check-interval", String.valueOf(config.getRefreshInterval()));
        u.setAttribute("install-day", String.valueOf(config.getInterval().getValue()));
        // The value is zero-padded and colon-separated so getConfig can split it back: hour 3,
        // minute 5 is written as 03:05.
        u.setAttribute("install-time", String.format("%02d:%02d", config.getTime().getHour(), config.getTime().getMinute()));
        OutputStream out = new FileOutputStream(configFile);
        try
        {
            new XMLOutputter(Format.getPrettyFormat()).output(doc, out);
        }
        finally
        {
            out.close();
        }
    }
}
