package com.ixdaria.cloud;

/**
 * The operating system the JVM runs on, in the constant names the VM tools read.
 */
public class Platform
{
    /**
     * All values are fixed when the class loads.
     */
    public static final String OS_NAME = com.ixdaria.platform.SystemInfo.osName;

    public static final boolean IS_WINDOWS = com.ixdaria.platform.SystemInfo.isWindows;
    public static final boolean IS_LINUX = com.ixdaria.platform.SystemInfo.isLinux;
    public static final boolean IS_MAC = com.ixdaria.platform.SystemInfo.isMac;

    /**
     * The JVM's bitness, not the OS's; on a JVM without this property it is false.
     */
    public static final boolean IS_64BIT = "64".equals(System.getProperty("sun.arch.data.model"));
}
