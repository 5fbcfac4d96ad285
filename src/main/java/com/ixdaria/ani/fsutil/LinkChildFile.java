package com.ixdaria.ani.fsutil;

/**
 * @see com.ixdaria.ani.fsutil.ChildFile
 */
public class LinkChildFile extends TargetedChildFile
{
    /**
     * Creates a new child file using the child's name as target.
     *
     * @param tChild the child file to copy
     */
    public LinkChildFile(ChildFile tChild)
    {
        // The target is the bare name, not the resolved link destination.
        super(tChild, tChild.getName());
    }
}
