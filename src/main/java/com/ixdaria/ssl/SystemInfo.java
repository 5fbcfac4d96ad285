package com.ixdaria.ssl;

/**
 * The JVM's operating system name and Java version.
 */
public class SystemInfo
{
    /**
     * Empty, not null, when the property is missing.
     */
    public static final String osName = System.getProperty("os.name", "");

    public static final String javaVersion = System.getProperty("java.version", "");
}
