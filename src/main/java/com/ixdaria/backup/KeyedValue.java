package com.ixdaria.backup;

/**
 * A value under a numeric key.
 */
public interface KeyedValue
{
    public int getKey();

    public String getValue();
}
