package com.ixdaria.ani.fsutil;

/**
 * @see com.ixdaria.ani.fsutil.ChildFile
 */
public class TargetedChildFile extends ChildFile
{
    /**
     * LinkChildFile, PlainChildFile and VolumeChildFile set this to the child's own name.
     */
    protected String target;

    /**
     * Creates a new child file using the given name, fileType, lastModified stamp, size and target.
     *
     * @param sFile file
     * @param sName file name
     * @param iFileType file type
     * @param lLastModified last modified
     * @param lFileSize file size
     * @param sTarget target
     */
    public TargetedChildFile(String sFile, String sName, FileType iFileType, long lLastModified, long lFileSize, String sTarget)
    {
        super(sFile, sName, iFileType, lLastModified, lFileSize);
        this.setTarget(sTarget);
    }

    /**
     * Creates a new child file from the given child and target.
     *
     * @param tChild the child file to copy
     * @param sTarget target
     */
    public TargetedChildFile(ChildFile tChild, String sTarget)
    {
        super(tChild);
        this.setTarget(sTarget);
    }

    /**
     * @return the target
     */
    public String getTarget()
    {
        return this.target;
    }
    public void setTarget(String sTarget)
    {
        this.target = sTarget;
    }
}
