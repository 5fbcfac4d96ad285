package com.ixdaria.sharepoint;

import com.ixdaria.http.PlatformInfo;

/**
 * The platform the client runs on, as the run-direct helpers ask for it; the run-direct drivers
 * and their scripts (.bat, RunAsCmd launchers) exist for Windows only.
 */
public class OsInfo
{
    public static final boolean isWindows = PlatformInfo.isWindows;

    public static final boolean is64Bit = PlatformInfo.is64Bit;

    public static final boolean isSupported = isWindows;
}
