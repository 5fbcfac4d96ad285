package com.ixdaria.afc.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One "[Title]" section of a driver .inf file: its "key=value" entries in file order, and its
 * lines without "=" (AddReg lines) kept as keys with an empty value. Keys match without regard
 * to case.
 */
public class InfSection
{
    private final String title;

    /**
     * LinkedHashMap keeps file order. Keys are stored with their case, so "Key" and "key" can both
     * be present; getValue returns the first in file order.
     */
    private final Map<String, String> entries = new LinkedHashMap<String, String>();

    public InfSection(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public Map<String, String> getEntries()
    {
        return entries;
    }

    public void addLine(String line)
    {
        // The whole line is the key, so a repeated line is stored only once.
        entries.put(line, "");
    }

    public void setValue(String key, String value)
    {
        entries.put(key, value);
    }

    public String getValue(String key)
    {
        // A linear scan, because the map itself matches keys with case.
        for (Map.Entry<String, String> e : entries.entrySet())
            if (e.getKey().equalsIgnoreCase(key))
                return e.getValue();
        return null;
    }
}
