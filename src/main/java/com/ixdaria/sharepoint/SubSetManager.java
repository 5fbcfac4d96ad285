package com.ixdaria.sharepoint;

/**
 * The parts of a backup set kept in sub-indexes (a multi-host or sub-index set): the part that
 * holds a block, the newest ("Current") sub-index holding its path, else the set's own index.
 */
public class SubSetManager
{
    private final FileSource2 source;

    public SubSetManager( FileSource2 source )
    {
        this.source = source;
    }

    public SubSet getSubSet( RestoreBlock block )
    {
        FileSource2 sub = source.getSubindex( "Current", block.getPath() );
        // A block whose path has no "Current" sub-index is read from the set's own index.
        return new SubSet( sub != null ? sub : source );
    }
}
