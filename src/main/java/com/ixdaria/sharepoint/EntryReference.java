package com.ixdaria.sharepoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list item SharePoint answers for an item call.
 */
public class EntryReference extends SpObject
{
    public EntryReference()
    {
    }

    public EntryReference( JSONObject properties )
    {
        super( properties );
    }

    public Object getRawId()
    {
        // A number or a text as sent. Null when there is no "Id".
        return properties.opt( "Id" );
    }

    public void setIndex( int id )
    {
        // Stored as a number, so a text id read earlier is replaced.
        properties.put( "Id", id );
    }

    /**
     * 1 for a folder, 0 for a file or item (see ItemKindUtil).
     */
    public void setKind( int kind )
    {
        // Kept as a number, unchecked. Any other value is sent as given.
        properties.put( "FileSystemObjectType", kind );
    }

    /**
     * The server-relative URL of the item's file.
     */
    public String getFilePath()
    {
        return properties.optString( "FileRef", null );
    }

    public void setPath( String path )
    {
        properties.put( "FileRef", path );
    }

    public void setName( String name )
    {
        properties.put( "FileLeafRef", name );
    }

    /**
     * Whether the backup stored the item's path %XX-encoded.
     */
    public boolean isEncoded()
    {
        return properties.optBoolean( "Encoded" );
    }

    /**
     * Whether the item carries attachments to restore with it.
     */
    public boolean isFolderRestore()
    {
        // Reads the "Attachments" flag. Missing means false.
        return properties.optBoolean( "Attachments" );
    }

    /**
     * The item's attachments.
     */
    public List getFields()
    {
        List fields = new ArrayList();
        // No "AttachmentFiles" gives an empty list. Every element must be an object.
        JSONArray a = properties.optJSONArray( "AttachmentFiles" );
        for ( int i = 0; a != null && i < a.length(); i++ )
            fields.add( new ListFieldRef( a.getJSONObject( i ) ) );
        return fields;
    }

    /**
     * The labels of the item's earlier versions ("Versions"), oldest first.
     */
    public List<String> getGroupNames()
    {
        List<String> names = new ArrayList<>();
        // Same order as the "Versions" array. No array gives an empty list.
        JSONArray a = properties.optJSONArray( "Versions" );
        for ( int i = 0; a != null && i < a.length(); i++ )
            names.add( a.getJSONObject( i ).optString( "VersionLabel" ) );
        return names;
    }

    /**
     * The label of the item's current version.
     */
    public String getDefaultGroup()
    {
        // "1.0" when the item carries no version string.
        return properties.optString( "OData__UIVersionString", "1.0" );
    }

    /**
     * The item as it was at the version with the label: itself for the current version.
     */
    public EntryReference getGroup( String label )
    {
        // A null label throws. The loop is skipped when the label is the current version.
        JSONArray a = properties.optJSONArray( "Versions" );
        for ( int i = 0; a != null && i < a.length() && !label.equals( getDefaultGroup() ); i++ )
            if ( label.equals( a.getJSONObject( i ).optString( "VersionLabel" ) ) )
                return new EntryReference( a.getJSONObject( i ) );
        // The current version, or a label not found, both give this item.
        return this;
    }

    /**
     * The item's field values by internal name, typed (see FieldValue).
     */
    public Map<String, FieldValue> getValues()
    {
        return FieldValue.valuesOf( properties );
    }
}
