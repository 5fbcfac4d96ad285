package com.ixdaria.sharepoint;

/**
 * A request for one backed-up file (an attachment) by its name in a backed-up folder.
 */
public class RawFolderRequest extends ItemRequest
{
    protected final String path;

    protected final String name;

    /**
     * The folder's path and the file's name are kept apart, not joined into one path.
     */
    public RawFolderRequest( String path, String name )
    {
        this.path = path;
        this.name = name;
    }
}
