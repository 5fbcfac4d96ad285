package com.ixdaria.sharepoint;

/**
 * The part of a chunked upload a piece of content is: the first, a middle or the last one.
 */
public enum ChunkType
{
    /**
     * The constants follow an upload's order: the first piece, the middle ones, the last.
     */
    Start,
    Continue,
    Finish
}
