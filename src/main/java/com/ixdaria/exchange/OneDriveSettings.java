package com.ixdaria.exchange;

import java.util.Arrays;
import java.util.List;

/**
 * The OneDrive apps the client is registered as: two client ids per brand (set with
 * -Dcom.ixdaria.onedrive.clientIds=a,b,c,d: the first brand's two, then the second's) and the app
 * names that go with them.
 */
public class OneDriveSettings
{
    /**
     * At least four comma-separated ids are needed or loading the class fails. Spaces around ids
     * are not trimmed.
     */
    private static final String[] IDS = System.getProperty("com.ixdaria.onedrive.clientIds",
        "ixdaria-onedrive-1,ixdaria-onedrive-2,backup-onedrive-1,backup-onedrive-2").split(",");

    /**
     * A fixed-size list: set works, but add and remove throw.
     */
    public static final List<String> ONEDRIVE_IXDARIA_CLIENT_ID = Arrays.asList(IDS[0], IDS[1]);

    public static final List<String> ONEDRIVE_CLOUDBACKO_CLIENT_ID = Arrays.asList(IDS[2], IDS[3]);

    public static final List<String> IXDARIA_APP_NAME = Arrays.asList("Ixdaria", "Ixdaria (2)");

    public static final List<String> CLOUDBACKO_APP_NAME = Arrays.asList("Backup", "Backup (2)");
}
