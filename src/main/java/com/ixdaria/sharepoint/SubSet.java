package com.ixdaria.sharepoint;

/**
 * One part of a backup set kept in its own index.
 */
public class SubSet
{
    /**
     * The index this part is read from: a sub-index, or the set's own.
     */
    private final FileSource2 source;

    public SubSet( FileSource2 source )
    {
        this.source = source;
    }

    public FileSource2 getFileSource()
    {
        return source;
    }
}
