package com.ixdaria.sharepoint;

import org.json.JSONObject;

/**
 * A field value sent as one JSON text, number or boolean; its type is the EDM type
 * ("Edm.String", "Edm.DateTime", "Edm.Int32" ...).
 */
public class StringFieldValue extends FieldValue
{
    private final String value;

    /** A plain value (text, number, boolean) as text, typed by its kind; null stays null. */
    public StringFieldValue( Object value )
    {
        // The EDM type comes from the value's kind before it becomes text; a null value keeps null
        // text.
        this( edmType( value ), value == null ? null : String.valueOf( value ) );
    }

    public StringFieldValue( String type, String value )
    {
        super( type );
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    /** The text itself; "" for no value. */
    @Override
    public String toString()
    {
        return value == null ? "" : value;
    }

    /** Numbers and booleans go as JSON numbers and booleans, other types as JSON strings. */
    @Override
    public String toJSONString()
    {
        // A missing value goes as JSON null, not as an empty string.
        if ( value == null )
            return "null";
        // The type is matched whole and ignoring case, so "edm.int32" with 42 goes as 42, while
        // "Edm.Guid" or an unknown type is quoted.
        if ( type != null && type.matches( "(?i)Edm\\.(Boolean|Byte|SByte|Int16|Int32|Int64|Double|Single|Decimal)" ) )
            return value;
        return JSONObject.quote( value );
    }
}
