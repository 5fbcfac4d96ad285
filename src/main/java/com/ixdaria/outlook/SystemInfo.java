/*
 * Re-exposes the platform SystemInfo's operating-system and processor flags under upper-case
 * names, folding several processor names into one flag, and adds the JVM's user name; every value
 * is fixed when the class loads.
 */
package com.ixdaria.outlook;

/**
 * The operating system, processor and user the JVM runs as, in the constant names the native
 * utilities read.
 */
public class SystemInfo
{
    public static final String OS_NAME = com.ixdaria.platform.SystemInfo.osName;
    public static final String OS_ARCH = com.ixdaria.platform.SystemInfo.osArch;
    /**
     * Empty string, not null, when the property is unset.
     */
    public static final String USER_NAME = System.getProperty("user.name", "");

    public static final boolean IS_LINUX = com.ixdaria.platform.SystemInfo.isLinux;
    public static final boolean IS_FREEBSD = com.ixdaria.platform.SystemInfo.isFreeBsd;
    public static final boolean IS_OPENBSD = com.ixdaria.platform.SystemInfo.isOpenBsd;
    public static final boolean IS_SOLARIS = com.ixdaria.platform.SystemInfo.isSolaris;
    public static final boolean IS_AIX = com.ixdaria.platform.SystemInfo.isAix;

    /**
     * True for any 32-bit x86 name the platform class matches: x86, i686, i586 or i386.
     */
    public static final boolean IS_X86 = com.ixdaria.platform.SystemInfo.isX86 || com.ixdaria.platform.SystemInfo.isI386;
    /**
     * amd64 and x86_64 both count as 64-bit x86.
     */
    public static final boolean IS_X64 = com.ixdaria.platform.SystemInfo.isAmd64 || com.ixdaria.platform.SystemInfo.isX86_64;
    public static final boolean IS_PPC = com.ixdaria.platform.SystemInfo.isPpc;
    public static final boolean IS_PPC64 = com.ixdaria.platform.SystemInfo.isPpc64;
    public static final boolean IS_ARM = com.ixdaria.platform.SystemInfo.isArm;
    public static final boolean IS_ARM64 = com.ixdaria.platform.SystemInfo.isAarch64;
    public static final boolean IS_SPARC = com.ixdaria.platform.SystemInfo.isSparc;

    /**
     * Passes the name through the platform SystemInfo to PlatformInfo, which gives this
     * processor's library base name.
     */
    public static String getLibraryName(String sName)
    {
        return com.ixdaria.platform.SystemInfo.getNativeLibName(sName);
    }
}
