package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A field (column) definition of a site or list.
 */
public class FieldDef extends SpObject
{
    public FieldDef()
    {
    }

    public FieldDef( JSONObject properties )
    {
        super( properties );
    }

    public String getTitle()
    {
        return getString( "Title" );
    }

    /** What tells the field apart from others of the same title: its internal name. */
    public String getDetail()
    {
        // The same value as getInternalName(). Titles can repeat, internal names cannot.
        return getString( "InternalName" );
    }

    public String getInternalName()
    {
        return getString( "InternalName" );
    }

    /** A single-value lookup or person column. */
    public boolean isLookup()
    {
        // A missing AllowMultipleValues counts as single-valued.
        return FieldUtil.isLookupType( this ) && !properties.optBoolean( "AllowMultipleValues" );
    }

    /** A multi-value lookup or person column. */
    public boolean isLookupMulti()
    {
        // True only when AllowMultipleValues is set.
        return FieldUtil.isLookupType( this ) && properties.optBoolean( "AllowMultipleValues" );
    }

    /** Person columns send their ids also as texts ("{name}StringId"). */
    static boolean isStringIdType( FieldDef field )
    {
        // A missing type gives false.
        String type = field.getString( "TypeAsString" );
        // Matches by prefix, so "UserMulti" counts too.
        return type != null && type.startsWith( "User" );
    }
}
