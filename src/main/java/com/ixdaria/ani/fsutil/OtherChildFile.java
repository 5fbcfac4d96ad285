package com.ixdaria.ani.fsutil;

/**
 * @see com.ixdaria.ani.fsutil.ChildFile
 */
public class OtherChildFile extends PlainChildFile
{
    /**
     * Creates a new child file using the child's name as target.
     *
     * @param tChild the child file to copy
     */
    public OtherChildFile(ChildFile tChild)
    {
        // Special files reuse PlainChildFile, so its name target applies here too.
        super(tChild);
    }
}
