package com.ixdaria.sharepoint;

/**
 * The kinds of file in a backed-up SharePoint layout, marked on their names and types the way
 * FileFilterConstants marks folders (e.g. "{M}{L}Tasks" is the metadata of the list "Tasks").
 */
public enum RefType
{
    /**
     * UNKNOWN's empty code is never matched, because fromCode skips it; only a real code or
     * constant name gives a type.
     */
    UNKNOWN( "" ),
    METADATA( "M" ),
    DEPENDENCY_LINK( "D" ),
    RAW_FILE( "R" ),
    HISTORY_FILE( "H" );

    private final String code;

    RefType( String code )
    {
        this.code = code;
    }

    public static RefType fromCode( String type )
    {
        if ( type == null )
            return UNKNOWN;
        int colon = type.indexOf( ':' );
        // Only the part before ":" is the code, so "M:Tasks" gives METADATA.
        String code = colon < 0 ? type : type.substring( 0, colon );
        for ( RefType t : values() )
            if ( t != UNKNOWN && ( t.code.equals( code ) || t.name().equals( code ) ) )
                return t;
        return UNKNOWN;
    }

    public static RefType parse( String name )
    {
        String code = FileFilterConstants.codeOf( name );
        return code == null ? UNKNOWN : fromCode( code );
    }

    public static String decode( String name )
    {
        // The name is cut at the first "}" only, so "{M}{L}Tasks" becomes "{L}Tasks".
        return parse( name ) == UNKNOWN ? name : name.substring( name.indexOf( '}' ) + 1 );
    }

    /**
     * The part of a record type after its code (the list part it holds), in upper case; a type
     * without ":" is taken whole.
     */
    public static String normalize( String type )
    {
        if ( type == null )
            return null;
        int colon = type.indexOf( ':' );
        // For example, "M: tasks " gives "TASKS".
        return ( colon < 0 ? type : type.substring( colon + 1 ) ).trim().toUpperCase();
    }
}
