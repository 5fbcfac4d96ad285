/*
 * Segment result with no segment and a length of -1.
 */
package com.ixdaria.restore;

public class SkippedSegmentResult extends SegmentResult
{
    public SkippedSegmentResult()
    {
        super(null, -1);
    }
}
