/*
 * Holds two debug switches read from system properties and a factory that builds the
 * DriverStatusManager for the VMDK disk mounter driver scripts.
 */
package com.ixdaria.sharepoint;

public class VddkMountManager extends OpenDirectBase
{
    /**
     * Read once when the class loads; only the value "true", ignoring case, enables it, and an
     * absent property gives false.
     */
    private static final boolean debugEnabled = "true"
        .equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.bset.opendirect.virtualdisk.VddkMountManager.debug"));

    private static final boolean mapDeviceEnabled = "true"
        .equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.bset.opendirect.virtualdisk.VddkMountManager.mapdevice"));

    public static DriverStatusManager createManager()
    {
        // All three batch files must be present on the library path, or the DriverScript
        // constructors throw a RuntimeException.
        return new DriverStatusManager("VMDK " + BackupMessages.messages.getMessage("MOUNTER_DRIVER"), "QueryVDiskMounter.bat",
            "InstallVDiskMounter.bat", "UninstallVDiskMounter.bat");
    }

}
