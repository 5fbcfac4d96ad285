package com.ixdaria.sharepoint;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A field value sent as a JSON object (SP.FieldLookupValue, SP.FieldUserValue,
 * SP.Taxonomy.TaxonomyFieldValue, SP.ContentTypeId ...): its type and its fields by name.
 */
public class ObjectValue extends FieldValue
{
    private final Map<String, FieldValue> entries = new LinkedHashMap<>();

    /** The fields are copied; null for none. */
    public ObjectValue( String type, Map<String, FieldValue> fields )
    {
        super( type );
        if ( fields != null )
            entries.putAll( fields );
    }

    public Map<String, FieldValue> getEntries()
    {
        return entries;
    }

    public FieldValue getField( String name )
    {
        // Gives null both for an absent field and for one stored as null.
        return entries.get( name );
    }

    public void putField( String name, FieldValue value )
    {
        entries.put( name, value );
    }

    @Override
    public String toJSONString()
    {
        JSONObject o = withType( type );
        // Entries are put after withType built the object, so an entry named like a key it set
        // replaces that key.
        entries.forEach( o::put );
        return o.toString();
    }
}
