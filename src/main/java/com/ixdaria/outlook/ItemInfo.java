/*
 * Holds metadata for one entry, adding a parent id, a path and a deletion state to the ItemBase
 * fields. The copy constructor copies every field through getters. asEntry and asItem each return
 * a new duplicate instead of this object.
 */
package com.ixdaria.outlook;

public class ItemInfo extends ItemBase
    implements EntryProvider, ItemProvider
{
    private String parentId;

    private String path;

    /**
     * Defaults to NORMAL; only DELETED makes isValid return false.
     */
    private EntryState deleteStatus = EntryState.NORMAL;

    public ItemInfo()
    {
    }

    public ItemInfo( String path, EntryType type, String name, ItemCategory category )
    {
        // Uses empty id and parent id and -1 for unknown modified time and size.
        this( path, type, "", "", -1, -1, name, category, EntryState.NORMAL );
    }

    public ItemInfo( String path, EntryType type, String id, String parentId, long modified, long size, String name, ItemCategory category, EntryState deleteStatus )
    {
        super( id, type, modified, size, name, category );
        this.parentId = parentId;
        this.path = path;
        this.deleteStatus = deleteStatus;
    }

    /**
     * Copies fields through getters only, so a subclass's extra state is not carried over;
     * OutlookEntry overrides duplicate to keep its own fields.
     */
    public ItemInfo( ItemInfo ref )
    {
        this( ref.getPath(), ref.getType(), ref.getId(), ref.getParentId(), ref.getModified(), ref.getSize(), ref.getName(), ref.getCategory(), ref.getDeleteStatus() );
    }

    @Override
    public String getParentId()
    {
        return parentId;
    }

    @Override
    public String getPath()
    {
        return this.path;
    }

    public EntryState getDeleteStatus()
    {
        return deleteStatus;
    }

    /** Whether the entry stands (was not deleted). */
    public boolean isValid()
    {
        return deleteStatus != EntryState.DELETED;
    }

    public boolean isDirectory()
    {
        // A null type counts as not a directory.
        return getType() != null && getType().isDirectory();
    }

    public ItemInfo duplicate()
    {
        return new ItemInfo( this );
    }

    public static EntryState deleteStatusOf( DeletionInfo info )
    {
        // A null info counts as NORMAL.
        return ( info != null ) && ( info.isDeleted() ) ? EntryState.DELETED
            : EntryState.NORMAL;
    }

    protected static String decodeBase64( String text, boolean urlEncoded )
    {
        // Replaces '_' with '+' and '-' with '/' before decoding; text must be non-null when this
        // flag is set.
        if( urlEncoded )
        {
            text = text.replace( '_', '+' ).replace( '-', '/' );
        }
        return Base64Decoder.decode( text );
    }

    @Override
    public Entry asEntry()
    {
        return duplicate();
    }

    @Override
    public Item asItem()
    {
        return duplicate();
    }
}
