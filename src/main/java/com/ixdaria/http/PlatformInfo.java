package com.ixdaria.http;

import java.util.Locale;

/**
 * Operating system and processor of this JVM, read once from the system properties, and the file
 * name of a native library built for them.
 */
public class PlatformInfo
{
    public static final String osName = System.getProperty("os.name", "");

    public static final String osArch = System.getProperty("os.arch", "");

    public static final String osVersion = System.getProperty("os.version", "");

    public static final String osDescription = osName + " " + osVersion + " (" + osArch + ")";

    /**
     * Locale.US keeps the checks stable; under a Turkish locale "WINDOWS" would lower-case with a
     * dotless i and never match "windows".
     */
    private static final String os = osName.toLowerCase(Locale.US);

    private static final String arch = osArch.toLowerCase(Locale.US);

    public static final boolean isWindows = os.startsWith("windows");

    public static final boolean isWindows95 = os.equals("windows 95");

    public static final boolean isWindows98 = os.equals("windows 98");

    public static final boolean isWindowsMe = os.equals("windows me");

    public static final boolean isLinux = os.startsWith("linux");

    public static final boolean isMacOsX = os.startsWith("mac os x") || os.startsWith("darwin");

    public static final boolean isFreeBsd = os.startsWith("freebsd");

    public static final boolean isSolaris = os.startsWith("sunos") || os.startsWith("solaris");

    /**
     * Judged only by os.version starting with "5.11".
     */
    public static final boolean isOpenSolaris = isSolaris && osVersion.startsWith("5.11");

    public static final boolean isAmd64 = arch.equals("amd64") || arch.equals("x86_64");

    public static final boolean isX86 = arch.equals("x86") || arch.equals("i386") || arch.equals("i486") || arch.equals("i586") || arch.equals("i686");

    public static final boolean isAarch64 = arch.equals("aarch64") || arch.equals("arm64");

    /**
     * Excludes aarch64, because "arm64" also starts with "arm".
     */
    public static final boolean isArm = !isAarch64 && arch.startsWith("arm");

    public static final boolean isPpc64 = arch.startsWith("ppc64");

    /**
     * ppc64 and ppc64le are kept out by isPpc64.
     */
    public static final boolean isPpc = !isPpc64 && (arch.equals("ppc") || arch.equals("powerpc"));

    /**
     * Falls back on the processor name when sun.arch.data.model is unset or not "64".
     */
    public static final boolean is64Bit = "64".equals(System.getProperty("sun.arch.data.model")) || isAmd64 || isAarch64 || isPpc64;

    /** Windows releases before Windows 2000. */
    public static final boolean isOldVersion = isWindows95 || isWindows98 || isWindowsMe || os.equals("windows nt");

    /** Windows on a processor no native library is built for. */
    public static final boolean isUnsupported = isWindows && !(isAmd64 || isX86 || isAarch64);

    /** Set when native helpers must not be used, e.g. in a locked-down service account. */
    public static final boolean isRestricted = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.http.PlatformInfo.restricted"));

    /** Short platform name sent to the update server with each download. */
    public static final String platformName = isWindows ? "win" : isMacOsX ? "mac" : isLinux ? "linux" : isFreeBsd ? "freebsd" : isSolaris ? "solaris" : os.replace(' ', '_');

    /**
     * The library built for this processor: the base name with "64" or "32".
     */
    public static String getLibraryName(String baseName)
    {
        // e.g. "helper" gives "helper64" on a 64-bit JVM; no system prefix or file suffix is
        // added.
        return baseName + (is64Bit ? "64" : "32");
    }
}
