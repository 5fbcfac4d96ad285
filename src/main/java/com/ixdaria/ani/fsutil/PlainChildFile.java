package com.ixdaria.ani.fsutil;

/**
 * @see com.ixdaria.ani.fsutil.ChildFile
 */
public class PlainChildFile extends TargetedChildFile
{
    /**
     * Creates a new child file using the child's name as target.
     *
     * @param tChild the child file to copy
     */
    public PlainChildFile(ChildFile tChild)
    {
        // The target is the file name, the same as for directories.
        super(tChild, tChild.getName());
    }
}
