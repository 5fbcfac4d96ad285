package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Takes the records of a listing of the backup through its ListingFilter, for a restore of site
 * collections or of users' sites, and for a search or a browse.
 */
public class ListingVisitor
{
    private final boolean siteCollections;

    private final boolean search;

    private final ListingFilter filter;

    /**
     * Stays null until setFilter is called.
     */
    private ItemFilter itemFilter;

    protected ListingVisitor( boolean siteCollections, boolean search, ListingFilter filter )
    {
        this.siteCollections = siteCollections;
        this.search          = search;
        this.filter          = filter;
    }

    /**
     * The visitor of a listing with the given settings (none are read here).
     */
    public static ListingVisitor create( Object config, boolean siteCollections, boolean search, ListingFilter filter )
    {
        // Every call builds a new visitor.
        return new ListingVisitor( siteCollections, search, filter );
    }

    public void setFilter( ItemFilter itemFilter )
    {
        this.itemFilter = itemFilter;
    }

    public ItemFilter getFilter()
    {
        return itemFilter;
    }

    public boolean isSiteCollections()
    {
        return siteCollections;
    }

    public boolean isSearch()
    {
        return search;
    }

    /**
     * Adds the record to the list when it is taken; true when it was.
     */
    public boolean visit( RestoreFileRecord record, ListingContext context, List accepted )
    {
        // Directories and files go to different filter hooks. Finalized is always true here, so
        // every record is treated as complete.
        return record.isDir() ? filter.acceptDirectory( record, context, accepted, true ) : filter.acceptFile( record, context, accepted, true );
    }
}
