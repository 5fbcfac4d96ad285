package com.ixdaria.obs.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * The server's folders under its home folder: conf (settings and JSON configuration files) and
 * db (the database), mail (the mails the server sends, one file each, for a mail transfer agent
 * to pick up). A home without conf/server.xml (the server's connectors) gets the plain one shipped
 * beside Config.
 */
public class CorePaths
{
    public static File homeFolder;

    public static File confFolder;

    public static File jsonDir;

    public static File dbFolder;

    public static File mailFolder;

    public static void init(File home)
    {
        homeFolder = home;
        confFolder = new File(home, "conf");
        // JSON files live in conf itself, not in a subfolder.
        jsonDir = confFolder;
        dbFolder = new File(home, "db");
        mailFolder = new File(home, "mail");
        // Set before the existence check, so Config points at this home's file whether or not it
        // is copied.
        com.ixdaria.rdr.core.Config.serverXmlPath = new File(confFolder, "server.xml").getPath();
        // conf must exist before server.xml can be copied into it. The mail folder is not created
        // here.
        confFolder.mkdirs();
        dbFolder.mkdirs();
        File serverXml = new File(com.ixdaria.rdr.core.Config.serverXmlPath);
        if (!serverXml.exists())
        {
            // The resource is looked up beside Config's class; a home's existing server.xml is
            // never overwritten.
            try (InputStream in = com.ixdaria.rdr.core.Config.class.getResourceAsStream("server.xml"))
            {
                Files.copy(in, serverXml.toPath());
            }
            catch (IOException e)
            {
                throw new UncheckedIOException("[CorePaths.init] Cannot write " + serverXml, e);
            }
        }
    }
}
