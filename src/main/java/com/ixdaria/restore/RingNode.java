/*
 * Ring member identified by a non-null name; equality compares names only, and NameRing sets next.
 */
package com.ixdaria.restore;

public class RingNode
{
    private final String name;
    RingNode next = null;

    public RingNode(String sKey)
    {
        if (sKey == null) {
            throw new IllegalArgumentException("[DecryptKey.<init>] sKey is null");
        }
        name = sKey;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof RingNode)) {
            return false;
        }
        return name.equals(((RingNode)obj).getName());
    }

}
