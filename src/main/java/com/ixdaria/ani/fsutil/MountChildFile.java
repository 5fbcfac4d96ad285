package com.ixdaria.ani.fsutil;

/**
 * A mounted volume listed under the share root; the target is the mount point's path.
 *
 * @see com.ixdaria.ani.fsutil.ChildFile
 */
public class MountChildFile extends TargetedChildFile
{
    public MountChildFile(ChildFile tChild)
    {
        // The target is the child's joined path: parent "/share" and name "vol1" give
        // "/share/vol1" on Unix.
        super(tChild, tChild.getPath());
    }
}
