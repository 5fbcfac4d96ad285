package com.ixdaria.exchange;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The extended attributes of a storage entry, name to value.
 */
public class ExtraAttributes
{
    /**
     * LinkedHashMap keeps names in the order first set; setting a name again replaces its value in
     * place.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public void set(String name, String value)
    {
        values.put(name, value);
    }

    public String get(String name)
    {
        return values.get(name);
    }

    /** A copy that does not share its values with this one. */
    public ExtraAttributes duplicate()
    {
        ExtraAttributes copy = new ExtraAttributes();
        copy.values.putAll(values);
        return copy;
    }
}
