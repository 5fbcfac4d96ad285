/*
 * Decides from SystemInfo which OS and CPU combinations have a native FileSysUtil library, and
 * loads that library at most once. The support flags are fixed at class initialization, and load
 * rechecks them on every call before its loaded guard.
 */
package com.ixdaria.ani.fsutil;

import com.ixdaria.platform.SystemInfo;

class FileSysLoader
{
    /**
     * Each flag needs both the OS and one of the listed CPU flags. For example, a Mac where none
     * of isPpc, isPpc64, isI386 or isX86_64 is set gets macSupported false.
     */
    public final static boolean windowsSupported = SystemInfo.isWindows && !SystemInfo.isWindowsArm && !SystemInfo.isWindowsItanium;
    public final static boolean macSupported = SystemInfo.isMac && (SystemInfo.isPpc || SystemInfo.isPpc64 || SystemInfo.isI386 || SystemInfo.isX86_64);
    public final static boolean linuxSupported = SystemInfo.isLinux && (SystemInfo.isPpc || SystemInfo.isPpc64 || SystemInfo.isAmd64 || SystemInfo.isX86_64 || SystemInfo.isArm || SystemInfo.isAarch64 || SystemInfo.isX86);
    public final static boolean freeBsdSupported = SystemInfo.isFreeBsd && (SystemInfo.isAmd64 || SystemInfo.isX86_64);
    public final static boolean openBsdSupported = SystemInfo.isOpenBsd && (SystemInfo.isAmd64 || SystemInfo.isX86_64);
    public final static boolean solarisSupported = SystemInfo.isSolaris && (SystemInfo.isAmd64 || SystemInfo.isX86_64 || SystemInfo.isX86 || SystemInfo.isSparc);
    public final static boolean aixSupported = SystemInfo.isAix && SystemInfo.isPpc64 ;

    private static boolean loaded = false;

    /**
     * Manually load the native libraries if OS and architecture has matching implementation
     *
     * @throws RuntimeException if the OS and architecture are not supported
     * @throws UnsatisfiedLinkError if library cannot be loaded
     */
    public static synchronized void load()
    {
        boolean bSupportedOS = windowsSupported || macSupported || linuxSupported || freeBsdSupported || openBsdSupported || solarisSupported || aixSupported;
        if (!bSupportedOS)
        {
            throw new RuntimeException("[NativeLibLoader.loadLibrary] FileSysUtil is not supported on (os.name='" + SystemInfo.osName + "' os.arch='" + SystemInfo.osArch + "')");
        }

        // load the library only once
        if (loaded)
        { return; }

        System.loadLibrary(SystemInfo.getNativeLibName("FileSysUtil"));

        // Set only after loadLibrary returns, so if that call throws an UnsatisfiedLinkError, the
        // next call tries again.
        loaded = true;
    }
}
