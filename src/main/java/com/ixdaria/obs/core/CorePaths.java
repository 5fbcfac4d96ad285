package com.ixdaria.obs.core;

import java.io.File;

/**
 * The server's folders under its home folder: conf (settings and JSON configuration files) and
 * db (the database).
 */
public class CorePaths
{
    public static File homeFolder;

    public static File confFolder;

    public static File jsonDir;

    public static File dbFolder;

    public static void init(File home)
    {
        homeFolder = home;
        confFolder = new File(home, "conf");
        jsonDir = confFolder;
        dbFolder = new File(home, "db");
        confFolder.mkdirs();
        dbFolder.mkdirs();
    }
}
