package com.ixdaria.obs.core;

import java.io.File;

/**
 * The server's folders under its home folder: conf (settings and JSON configuration files) and
 * db (the database), mail (the mails the server sends, one file each, for a mail transfer agent
 * to pick up).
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
        jsonDir = confFolder;
        dbFolder = new File(home, "db");
        mailFolder = new File(home, "mail");
        com.ixdaria.rdr.core.Config.serverXmlPath = new File(confFolder, "server.xml").getPath();
        confFolder.mkdirs();
        dbFolder.mkdirs();
    }
}
