package com.ixdaria.exchange;

/**
 * The name an item had before the server named it on upload.
 */
public class NameRecord
{
    private final String name;

    public NameRecord(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
