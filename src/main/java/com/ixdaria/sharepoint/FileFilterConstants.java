package com.ixdaria.sharepoint;

/**
 * The kinds of folder in a backed-up SharePoint layout. A folder's name carries its kind as a
 * code prefix in braces, e.g. "{L}Tasks" is the list "Tasks"; a record's type is that code,
 * optionally followed by ":" and the list part it holds (e.g. "MF:LIST_FOLDER_ITEM").
 */
public enum FileFilterConstants
{
    UNKNOWN( "" ),
    DEFAULT_ALL_FILES( "AF" ),
    SITE_COLLECTION( "SC" ),
    SITE( "S" ),
    LIST( "L" ),
    LIST_ITEM( "LI" ),
    FIELD( "F" ),
    CONTENT_TYPE( "CT" ),
    WORKFLOW( "W" ),
    MANAGED_METADATA( "MM" ),
    EXTERNAL_CONTENT_TYPES( "EC" ),
    META_FOLDER( "MF" ),
    META_HIDDEN_FOLDER( "MH" ),
    RAW_FOLDER( "RF" ),
    DEPENDENCY_LINK( "DL" );

    private final String code;

    FileFilterConstants( String code )
    {
        this.code = code;
    }

    public String getValue()
    {
        return code;
    }

    /**
     * The kind of a record type (its code, before any ":"), or of a kind's name; UNKNOWN if none.
     */
    public static FileFilterConstants fromCode( String type )
    {
        // A null type has no kind.
        if ( type == null )
            return UNKNOWN;
        int colon = type.indexOf( ':' );
        // Only the part before the first ":" is the code, e.g. "MF:LIST_FOLDER_ITEM" gives "MF".
        String code = colon < 0 ? type : type.substring( 0, colon );
        for ( FileFilterConstants c : values() )
            if ( c != UNKNOWN && ( c.code.equals( code ) || c.name().equals( code ) ) )
                return c;
        return UNKNOWN;
    }

    /**
     * The kind a folder name is marked with, UNKNOWN for a plain name.
     */
    public static FileFilterConstants parse( String name )
    {
        String code = codeOf( name );
        return code == null ? UNKNOWN : fromCode( code );
    }

    public static FileFilterConstants parseType( String name )
    {
        return parse( name );
    }

    /**
     * The folder name without its kind's mark.
     */
    public static String decode( String name )
    {
        // Only the mark of a known kind is stripped. "{L}Tasks" gives "Tasks"; a name marked with
        // an unknown code is returned whole.
        return parse( name ) == UNKNOWN ? name : name.substring( name.indexOf( '}' ) + 1 );
    }

    static String codeOf( String name )
    {
        // A mark needs a leading "{" and some "}". The code is the text up to the first "}".
        if ( name == null || !name.startsWith( "{" ) || name.indexOf( '}' ) < 0 )
            return null;
        return name.substring( 1, name.indexOf( '}' ) );
    }
}
