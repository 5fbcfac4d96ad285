package com.ixdaria.cloud;

/**
 * <br>(en) List of possible actions that can be applied to a file or folder.</br>
 */
public enum FileAction
{
    /**
     * <br>(en) Unknown file action.</br>
     */
    Unknown,

    /**
     * <br>(en) Write a file.</br>
     */
    New,

    /**
     * <br>(en) Takes a file or folder to be removed.</br>
     */
    Delete,

    /**
     * <br>(en) Rename file or folder.</br>
     */
    Rename,

    /**
     * <br>(en) Create folder.</br>
     */
    Mkdirs,

    /**
     * <br>(en) Set the last modification date to a file/folder. </br>
     */
    SetLastModified;

    /**
     * Returns a fresh copy each time, so callers may change the array without affecting others.
     */
    public static FileAction[] getValues()
    {
        return FileAction.values().clone();
    }
}
