package com.ixdaria.sharepoint;

/**
 * What a backed-up SharePoint entity is, as the restorers dispatch on it.
 */
public enum ListPart
{
    SITE,
    LIST,
    LIST_FOLDER_ITEM,
    LIST_FILE_ITEM,
    FIELD,
    CONTENT_TYPE,
    PACKER,
    GROUP_MANAGED_METADATA,
    TERMSET_MANAGED_METADATA,
    TERM_MANAGED_METADATA,
    WORKFLOW_V2010,
    WORKFLOW_V2013,
    EXTERNAL_CONTENT_TYPES;

    /**
     * The part of that name, or null.
     */
    public static ListPart of( String name )
    {
        // A linear scan over the constants. Unlike valueOf, an unknown or null name gives null
        // instead of throwing.
        for ( ListPart p : values() )
            if ( p.name().equals( name ) )
                return p;
        return null;
    }
}
