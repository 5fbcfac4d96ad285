/*
 * Restricts use of the inherited Windows helper to supported platforms: construction throws
 * UnsatisfiedLinkError elsewhere. createUserProcess passes its arguments unchanged to
 * createProcessAsUserN.
 */
package com.ixdaria.access;

import com.ixdaria.http.WinProcess;
import com.ixdaria.http.PlatformInfo;
import com.ixdaria.http.WindowsUtil;

public class WindowsProcessUtil extends WindowsUtil
{
    /**
     * Computed once at class load; all four PlatformInfo conditions must hold.
     */
    static public final boolean supported = !PlatformInfo.isOldVersion && PlatformInfo.isWindows && !PlatformInfo.isUnsupported && !PlatformInfo.isRestricted;
    static private boolean initialized = false;
    
    public WindowsProcessUtil()
    {
        // The error text differs between an unsupported Windows version and a non-Windows system.
        if (!supported)
        {
            if (PlatformInfo.isWindows)
            {
                throw new UnsatisfiedLinkError("[WindowsUtil] " + PlatformInfo.osName + " not supported by v6");
            }
            else
            {
                throw new UnsatisfiedLinkError("[WindowsUtil] Cannot initialize WindowsUtil on " + PlatformInfo.osName);
            }
        }
    }
    
    public WinProcess createUserProcess(String env, String cmd, String[] cmdEnv, String dir, String uname, String passwd, String domain)
    {
        return createProcessAsUserN(env, cmd, cmdEnv, dir, uname, passwd, domain);
    }
}
