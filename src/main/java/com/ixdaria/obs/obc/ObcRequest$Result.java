package com.ixdaria.obs.obc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The answer to a client request: OK or error, named values and messages.
 */
public class ObcRequest$Result
{
    /**
     * Starts as OK; only setError changes it, and nothing sets it back.
     */
    private boolean ok = true;

    /**
     * Insertion order is kept, so values are written in the order first set; setting a name again
     * replaces its value in place.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    private final List<String> msgs = new ArrayList<String>();

    /**
     * Each map becomes one File element, its entries the element's attributes.
     */
    private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();

    public boolean isOK()
    {
        return ok;
    }

    public void setError()
    {
        ok = false;
    }

    public void addMsg(String msg)
    {
        msgs.add(msg);
    }

    public List<String> getMsgs()
    {
        return msgs;
    }

    public void setValue(String name, String value)
    {
        values.put(name, value);
    }

    public Map<String, String> getValues()
    {
        return values;
    }

    /**
     * Adds one listed file, written as a File element with these attributes.
     */
    public void addItem(Map<String, String> item)
    {
        items.add(item);
    }

    public List<Map<String, String>> getItems()
    {
        return items;
    }
}
