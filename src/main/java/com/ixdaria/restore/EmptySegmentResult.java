/*
 * Segment result with no segment and a length of 0.
 */
package com.ixdaria.restore;

public class EmptySegmentResult extends SegmentResult
{
    public EmptySegmentResult()
    {
        super(null, 0);
    }
}
