package com.ixdaria.obs.core;

/**
 * The server's licence. Its key parameters are known only once the licence server has accepted the
 * server's licence; until then (and with the stand-in licence server, which always refuses) there
 * are none, and what needs a licence is refused.
 */
public class Server
{
    /**
     * Null means no licence has been accepted; checkRestrictedLicense refuses advertisements then.
     */
    private static Object licenseKeyParam;

    /**
     * The backup users, by login name.
     */
    public static com.ixdaria.obs.core.dbs.UserCacheManager getUserManager()
    {
        return ObsManager.getUserCacheManager();
    }

    public static Object getLicenseKeyParam()
    {
        return licenseKeyParam;
    }
}
