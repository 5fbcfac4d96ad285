package com.ixdaria.sharepoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A field value sent as a JSON array of objects (a multi-value lookup, user or taxonomy column):
 * each row its fields by name.
 */
public class ObjectArrayValue extends FieldValue
{
    /**
     * Only this outer list is a copy. The row maps are shared, so changes to a row show here.
     */
    private final List<Map<String, FieldValue>> items = new ArrayList<>();

    /** The rows are copied; null for none. */
    public ObjectArrayValue( String type, List<Map<String, FieldValue>> items )
    {
        super( type );
        if ( items != null )
            this.items.addAll( items );
    }

    public List<Map<String, FieldValue>> getItems()
    {
        // The live list, not a copy: anything added through it is written by toJSONString.
        return items;
    }

    public void add( Map<String, FieldValue> row )
    {
        items.add( row );
    }

    /** A typed collection goes in the verbose form ({"__metadata": ..., "results": [...]}). */
    @Override
    public String toJSONString()
    {
        JSONArray results = new JSONArray();
        for ( Map<String, FieldValue> row : items )
        {
            JSONObject o = new JSONObject();
            // Each field is put into its own JSONObject. A null value leaves the field out, as
            // JSONObject.put with null removes the key.
            row.forEach( o::put );
            results.put( o );
        }
        // Without a type the bare array is written, e.g. [{...},{...}]. With a type the rows go
        // under "results" in the object from withType.
        return type == null ? results.toString() : withType( type ).put( "results", results ).toString();
    }
}
