package com.ixdaria.restore;

/**
 * The state a storage keeps between the segments of one file it writes.
 */
public class SegmentContext
{
}
