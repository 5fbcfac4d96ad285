package com.ixdaria.exchange;

import com.ixdaria.ani.fsutil.FileType;

/**
 * The attribute of an entry whose storage keeps modified times to the second only, so that a
 * comparison allows them to differ by up to a second.
 */
public class ApproxTimeFileAttribute extends FileAttribute
{
    /**
     * Adds no state: the subtype alone marks the record for the one-second comparison.
     */
    public ApproxTimeFileAttribute(String name, FileType type, long lastModified, long size, int permissions)
    {
        super(name, type, lastModified, size, permissions);
    }
}
