package com.ixdaria.sharepoint;

/**
 * One entry of a view file manager: the view file it stands for.
 */
public class ViewEntry
{
    /**
     * Final, so an entry always stands for the same view file.
     */
    private final ViewFile file;

    public ViewEntry( ViewFile file )
    {
        this.file = file;
    }

    public ViewFile getFile()
    {
        return file;
    }
}
