package com.ixdaria.ani.fsutil;

/**
 * @see com.ixdaria.ani.fsutil.ChildFile
 */
public class RootChildFile extends TargetedChildFile
{
    /**
     * Creates a new child file using the given name, fileType, lastModified stamp, size and target.
     *
     * @param sFile file
     * @param sName file name
     * @param iFileType file type
     * @param lLastModified last modified
     * @param lFileSize file size
     * @param sTarget the target of the root
     */
    public RootChildFile(String sFile, String sName, FileType iFileType, long lLastModified, long lFileSize, String sTarget)
    {
        // Used only for the entry above the root, with size and time set to 0.
        super(sFile, sName, iFileType, lLastModified, lFileSize, sTarget);
    }
}
