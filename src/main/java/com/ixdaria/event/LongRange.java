/*
 * Mutable start and end pair of longs, both starting at zero.
 */
package com.ixdaria.event;

public class LongRange
{
    public long start = 0;
    
    public long end   = 0;
}
