/*
 * Keeps PV values in a TreeMap keyed by long, autoboxed to Long. put replaces any existing entry
 * for the same key, and get returns null for an absent key.
 */
package com.ixdaria.outlook;

import java.util.TreeMap;

class PvIndex
{
    private TreeMap entries = new TreeMap();

    public PvIndex()
    {
    }

    public void put(long aKey, PV aPV)
    {
        entries.put(aKey, aPV);
    }

    public PV get(long aKey)
    {
        return (PV) entries.get(aKey);
    }

    public void remove(long aKey)
    {
        entries.remove(aKey);
    }
}
