package com.ixdaria.afc;

import java.awt.GraphicsEnvironment;

/**
 * Facts about the machine the server runs on.
 */
public class SystemInfo
{
    /**
     * Read once when the class loads; later changes to these system properties are not seen.
     */
    public static final String OS_NAME = System.getProperty("os.name");

    /**
     * Case-sensitive prefix match, so both "Windows 10" and "Windows Server 2019" count.
     */
    public static final boolean IS_WINDOWS = OS_NAME.startsWith("Windows");

    /**
     * The system's name with its version and architecture, e.g. "Linux 6.1 (amd64)".
     */
    public static final String OS_FULL_NAME = OS_NAME + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")";

    /**
     * True on a machine without display, keyboard or mouse (a NAS, a server in a rack).
     */
    public static final boolean IS_AWT_HEADLESS = GraphicsEnvironment.isHeadless();
}
