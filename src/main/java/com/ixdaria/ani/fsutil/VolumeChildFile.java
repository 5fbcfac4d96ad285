package com.ixdaria.ani.fsutil;

/**
 * @see com.ixdaria.ani.fsutil.ChildFile
 */
public class VolumeChildFile extends TargetedChildFile
{
    /**
     * Creates a new child file using the child's name as target.
     *
     * @param tChild the child file to copy
     */
    public VolumeChildFile(ChildFile tChild)
    {
        // The target is the volume directory name, for example "volume1".
        super(tChild, tChild.getName());
    }
}
