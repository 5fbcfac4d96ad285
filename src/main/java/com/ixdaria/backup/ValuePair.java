package com.ixdaria.backup;

/**
 * Two related values.
 */
public interface ValuePair
{
    /**
     * The first of the two values; the implementing type gives both their meaning.
     */
    public String getFirst();

    public String getSecond();
}
