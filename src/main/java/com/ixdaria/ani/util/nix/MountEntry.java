package com.ixdaria.ani.util.nix;

/**
 * One line of the mount table: the device, where it is mounted and its file system type.
 */
public class MountEntry
{
    public String deviceName;
    public String mountPath;
    public String fileSystemType;

    /**
     * The fields are public and mutable, and the constructor stores the values as given, nulls
     * included.
     */
    public MountEntry(String sDeviceName, String sMountPath, String sFileSystemType)
    {
        this.deviceName = sDeviceName;
        this.mountPath = sMountPath;
        this.fileSystemType = sFileSystemType;
    }
}
