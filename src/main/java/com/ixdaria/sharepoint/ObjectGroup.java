package com.ixdaria.sharepoint;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * A backed-up SharePoint object read from its metadata (a JSON object, read into the SpObject
 * class the restorer names), with the references to the objects it depends on.
 */
public class ObjectGroup
{
    private SpObject payload;

    /**
     * Starts as an empty list, but setFields and setRefs store whatever they are given, null
     * included.
     */
    private List refs = new LinkedList();

    public ObjectGroup( SpObject payload )
    {
        this.payload = payload;
    }

    /**
     * The metadata read from the stream, in the given charset, into the class.
     */
    public static ObjectGroup create( Class cls, InputStream stream, Charset config )
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Reads the whole stream into memory. The stream is not closed here.
        return create( cls, new String( stream.readAllBytes(), config ), config );
    }

    public static ObjectGroup create( Class cls, String data, Charset config )
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // The class needs a public constructor taking a JSONObject, else NoSuchMethodException.
        // The data must be a single JSON object, else a JSONException.
        return new ObjectGroup( ( SpObject ) cls.getConstructor( JSONObject.class ).newInstance( new JSONObject( data ) ) );
    }

    /**
     * A group for a backed-up record whose metadata is not read: the entry is set afterwards.
     */
    public static ObjectGroup fromRecord( RestoreFileRecord record )
    {
        // The payload stays null until setEntry, so readers of getPayload must handle null until
        // then.
        return new ObjectGroup( null );
    }

    public void setEntry( SpObject entry )
    {
        this.payload = entry;
    }

    public void setFields( List fields )
    {
        // Sets the same field as setRefs, so fields and refs are one list.
        this.refs = fields;
    }

    public SpObject getPayload()
    {
        return payload;
    }

    public SpObject getObject()
    {
        // Returns the same object as getPayload.
        return payload;
    }

    public List getRefs()
    {
        return refs;
    }

    public void setRefs( List refs )
    {
        this.refs = refs;
    }
}
