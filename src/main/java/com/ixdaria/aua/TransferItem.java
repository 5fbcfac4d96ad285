/*
 * Base for items that act on one target entry under a parent path. fileNameOf builds a name string
 * from an entry's type, size, last-modified time and flags through CloudManager.formatFileName.
 */
package com.ixdaria.aua;

public class TransferItem extends TransferItemBase
{
    protected String path;
    protected FileAttribute target;

    TransferItem(CloudManager manager, String path, FileAttribute target)
    {
        super(manager);
        this.path = path;
        this.target = target;
    }

    public static String fileNameOf(FileAttribute source)
    {
        return fileNameOf(source, source.getName());
    }

    /**
     * pathName stands in for the entry's own name, as parseIndexEntry does with the stripped base
     * name.
     */
    protected static String fileNameOf(FileAttribute source, String pathName)
    {
        return CloudManager.formatFileName(pathName, source.getType(), source.getSize(), source.getLastModified(), source.getFlags());
    }
}
