package com.ixdaria.restore;

/**
 * An event about one file of an index (its record).
 */
public class FileEvent
{
    private final Object file;

    /**
     * The file is kept as given, null included; its type is not checked.
     */
    public FileEvent(Object file)
    {
        this.file = file;
    }

    public Object getFile()
    {
        return file;
    }
}
