package com.ixdaria.sharepoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A field value sent as a JSON array of texts (a multi-choice column's choices ...); its type is
 * the collection's ("Collection(Edm.String)") where the service names it.
 */
public class ArrayValue extends FieldValue
{
    private final List<FieldValue> items = new ArrayList<>();

    /** The items are copied; null for none. */
    public ArrayValue( String type, List<FieldValue> items )
    {
        super( type );
        if ( items != null )
            this.items.addAll( items );
    }

    /**
     * The live list: changes made through it change the value sent.
     */
    public List<FieldValue> getItems()
    {
        return items;
    }

    public void add( FieldValue item )
    {
        items.add( item );
    }

    /** A typed collection goes in the verbose form ({"__metadata": ..., "results": [...]}). */
    @Override
    public String toJSONString()
    {
        JSONArray results = new JSONArray( items );
        // With no type the bare array is sent, e.g. ["a","b"]. With a type, the array sits under
        // "results" next to the type.
        return type == null ? results.toString() : withType( type ).put( "results", results ).toString();
    }
}
