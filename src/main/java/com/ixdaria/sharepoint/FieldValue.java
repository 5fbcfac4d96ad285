package com.ixdaria.sharepoint;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONString;

/**
 * The value of one field of a SharePoint item, as the REST service sends it: a text (with its EDM
 * type), an object (lookup, user, taxonomy term, content type id: its SP type and fields), an
 * array of texts or an array of objects. Written back as the same JSON.
 */
public abstract class FieldValue implements JSONString
{
    protected final String type;

    protected FieldValue( String type )
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }

    /**
     * The value of a JSON property: objects keep their "__metadata"/"odata.type" type, arrays
     * (plain, or verbose {"results": [...]}) of objects become an ObjectArrayValue, other arrays an
     * ArrayValue, everything else a text of the given type (or the type of its JSON kind).
     */
    public static FieldValue of( Object json, String type )
    {
        if ( json instanceof JSONObject )
        {
            JSONObject o = ( JSONObject ) json;
            JSONObject meta = o.optJSONObject( "__metadata" );
            // A "__metadata" object decides the type even when it has no "type" (the type is then
            // null). Without one, "odata.type" is used, else the given type.
            String spType = meta != null ? meta.optString( "type", null ) : o.optString( "odata.type", type );
            // A verbose collection wraps its array as {"results": [...]}. The array is read with
            // the wrapper's type, and the wrapper's other fields are dropped.
            if ( o.opt( "results" ) instanceof JSONArray )
                return of( o.getJSONArray( "results" ), spType );
            return new ObjectValue( spType, valuesOf( o ) );
        }
        if ( json instanceof JSONArray )
        {
            JSONArray a = ( JSONArray ) json;
            // Only the first element decides the array's kind. An empty array becomes an
            // ArrayValue. Once the first element is an object, getJSONObject throws JSONException
            // on any later element that is not.
            if ( a.length() > 0 && a.opt( 0 ) instanceof JSONObject )
            {
                ObjectArrayValue rows = new ObjectArrayValue( type, null );
                for ( int i = 0; i < a.length(); i++ )
                    rows.add( valuesOf( a.getJSONObject( i ) ) );
                return rows;
            }
            ArrayValue items = new ArrayValue( type, null );
            for ( int i = 0; i < a.length(); i++ )
                items.add( of( a.get( i ), null ) );
            return items;
        }
        // A JSON null is kept as a text with a null value and the given type, which may itself be
        // null.
        if ( json == null || json == JSONObject.NULL )
            return new StringFieldValue( type, null );
        // The value is kept as its JSON text. For example, 42 with no type gives "42" typed
        // Edm.Int32, and true gives "true" typed Edm.Boolean.
        return new StringFieldValue( type != null ? type : edmType( json ), String.valueOf( json ) );
    }

    /** The EDM type of a plain value: booleans, whole numbers, other numbers, the rest texts. */
    static String edmType( Object value )
    {
        // Only Integer and Long count as whole numbers. Any other Number (Double, BigDecimal,
        // BigInteger) gives Edm.Double.
        return value instanceof Boolean ? "Edm.Boolean" : value instanceof Integer || value instanceof Long ? "Edm.Int32"
                : value instanceof Number ? "Edm.Double" : "Edm.String";
    }

    /**
     * The fields of a JSON object, in their order; the service's own annotations ("__metadata",
     * "odata.*", "x@odata.type") and deferred links are not fields, a "x@odata.type" annotation
     * gives the type of x.
     */
    public static Map<String, FieldValue> valuesOf( JSONObject o )
    {
        // A LinkedHashMap keeps the fields in the order keySet hands them out.
        Map<String, FieldValue> values = new LinkedHashMap<>();
        for ( String key : o.keySet() )
        {
            Object v = o.get( key );
            if ( key.startsWith( "__" ) || key.startsWith( "odata." ) || key.contains( "@odata." )
                    || v instanceof JSONObject && ( ( JSONObject ) v ).has( "__deferred" ) )
                continue;
            values.put( key, of( v, o.optString( key + "@odata.type", null ) ) );
        }
        return values;
    }

    /** The value's JSON text, as the service takes it. */
    @Override
    public String toString()
    {
        return toJSONString();
    }

    /** The type as verbose JSON names it, before the fields of an object. */
    static JSONObject withType( String type )
    {
        JSONObject o = new JSONObject();
        // With a null type no "__metadata" is written, so the object holds only its fields.
        if ( type != null )
            o.put( "__metadata", new JSONObject().put( "type", type ) );
        return o;
    }
}
