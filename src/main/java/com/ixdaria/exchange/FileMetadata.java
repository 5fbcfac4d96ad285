package com.ixdaria.exchange;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Metadata of a storage entry, name to value; two are equal when they hold the same values.
 */
public class FileMetadata
{
    private final Map<String, String> values = new LinkedHashMap<>();

    public FileMetadata()
    {
    }

    /** A copy of the other metadata; empty when there is none. */
    public FileMetadata(FileMetadata other)
    {
        // Copies the values, so later set calls on either one leave the other unchanged.
        if (other != null) values.putAll(other.values);
    }

    public void set(String name, String value)
    {
        values.put(name, value);
    }

    public String get(String name)
    {
        return values.get(name);
    }

    @Override
    public boolean equals(Object o)
    {
        // Insertion order does not count: map equality compares entries, so the same names and
        // values in any order are equal.
        return o instanceof FileMetadata && values.equals(((FileMetadata) o).values);
    }

    @Override
    public int hashCode()
    {
        // Changes with set, so metadata must not be changed while it is a key of a hash map or
        // set.
        return values.hashCode();
    }
}
