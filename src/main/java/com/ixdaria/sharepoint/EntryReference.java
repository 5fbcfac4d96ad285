package com.ixdaria.sharepoint;

import java.util.Map;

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

    /**
     * The item's field values by internal name, typed (see FieldValue).
     */
    public Map<String, FieldValue> getValues()
    {
        return FieldValue.valuesOf( properties );
    }
}
