package com.ixdaria.platform;

import java.io.File;

/**
 * The operating system and processor the JVM runs on, read once from the system properties, and
 * the names the native libraries take here.
 */
public class SystemInfo
{
    /**
     * An unset property gives an empty string, so every test below is then false.
     */
    public static final String osName = System.getProperty("os.name", "");
    public static final String osArch = System.getProperty("os.arch", "");

    /**
     * Lower-cased so the tests match any letter case. toLowerCase uses the default locale.
     */
    private static final String os = osName.toLowerCase();
    private static final String arch = osArch.toLowerCase();

    public static final boolean isWindows = os.startsWith("windows");
    public static final boolean isMac = os.startsWith("mac");
    public static final boolean isLinux = os.startsWith("linux");
    public static final boolean isFreeBsd = os.startsWith("freebsd");
    public static final boolean isOpenBsd = os.startsWith("openbsd");
    /**
     * Both "SunOS" and "Solaris" count as Solaris.
     */
    public static final boolean isSolaris = os.startsWith("sunos") || os.startsWith("solaris");
    public static final boolean isAix = os.startsWith("aix");

    /**
     * The 32-bit Intel names; "i386" is kept apart in isI386.
     */
    public static final boolean isX86 = arch.equals("x86") || arch.equals("i686") || arch.equals("i586");
    public static final boolean isI386 = arch.equals("i386");
    public static final boolean isAmd64 = arch.equals("amd64");
    public static final boolean isX86_64 = arch.equals("x86_64");
    public static final boolean isPpc = arch.equals("ppc") || arch.equals("powerpc");
    /**
     * A prefix test, so "ppc64le" counts as well.
     */
    public static final boolean isPpc64 = arch.startsWith("ppc64");
    /**
     * True for any name starting with arm, including "arm64". isAarch64 is set only for "aarch64".
     */
    public static final boolean isArm = arch.startsWith("arm");
    public static final boolean isAarch64 = arch.equals("aarch64");
    public static final boolean isSparc = arch.startsWith("sparc");
    /**
     * Windows on either ARM name.
     */
    public static final boolean isWindowsArm = isWindows && (isArm || isAarch64);
    public static final boolean isWindowsItanium = isWindows && arch.startsWith("ia64");

    /**
     * A NAS keeps its data volumes under /share (with a share root) or as /volumeN folders; the
     * property lets a host say so where the folders do not.
     */
    public static final boolean isNas = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.platform.SystemInfo.isNas"));

    /**
     * The library file base name for this processor, e.g. "FileSysUtil64"; System.loadLibrary adds
     * the OS prefix and suffix.
     */
    public static String getNativeLibName(String sName)
    {
        // The name is worked out by the HTTP package's PlatformInfo.
        return com.ixdaria.http.PlatformInfo.getLibraryName(sName);
    }

    /**
     * Whether the path lies under a /share root.
     */
    public static boolean hasShareRoot(String sPath)
    {
        // Testing for "/share" exactly or the "/share/" prefix keeps "/shares" out.
        return sPath != null && (sPath.equals("/share") || sPath.startsWith("/share/"));
    }

    /**
     * The real folder behind the listing root: /share where it exists, else the file system root.
     */
    public static String getRootTarget()
    {
        // Checked on every call, not cached, so a /share made later is seen.
        return new File("/share").isDirectory() ? "/share" : "/";
    }
}
