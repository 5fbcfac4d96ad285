package com.ixdaria.obs.core;

import com.ixdaria.obs.www.system.config.EditServerConfigForm$HomeBean;

import java.io.File;
import java.util.ArrayList;

/**
 * The backup server's configuration: its user home folders (the setting UserHomes, paths separated
 * by ';'; by default "user" under the server's home) and the network drive it may use.
 */
public class ObsServer
{
    public static final String USER_HOMES = "UserHomes";

    public static File networkDrivePath;

    private static final Config config = new Config();

    public static Config getConfig()
    {
        return config;
    }

    /**
     * The logger of the web console, which writes to the system log.
     */
    public static com.ixdaria.cbs.Server.Logger getLogger()
    {
        return com.ixdaria.cbs.Server.getLogger();
    }

    public static class Config
    {
        public String getSystemUser()
        {
            return CoreSettings.getSystemSettings().getSystemUser();
        }

        public String getSystemPwd()
        {
            return CoreSettings.getSystemSettings().getSystemPwd();
        }

        public ArrayList<EditServerConfigForm$HomeBean> getUserHomes()
        {
            ArrayList<EditServerConfigForm$HomeBean> homes = new ArrayList<EditServerConfigForm$HomeBean>();
            String setting = CoreSettings.getSetting(USER_HOMES);
            // With no setting there is one home, "user" under the server's home, as an absolute
            // path.
            if (setting == null)
            {
                homes.add(new EditServerConfigForm$HomeBean(new File(CorePaths.homeFolder, "user").getAbsolutePath()));
                return homes;
            }
            // Blank entries are skipped: "/a; ;/b" gives "/a" and "/b". An empty setting therefore
            // gives no homes at all.
            for (String path : setting.split(";"))
            {
                if (!path.trim().isEmpty())
                {
                    homes.add(new EditServerConfigForm$HomeBean(path.trim()));
                }
            }
            return homes;
        }
    }
}
