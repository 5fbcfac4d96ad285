package com.ixdaria.sharepoint;

/**
 * What a chunk writer did with a block: kept it, or had nothing to keep (it was not read, or
 * reading it failed).
 */
public enum WriteResult
{
    WRITTEN,
    /**
     * WriterCache.record leaves both counts alone for a skipped block.
     */
    SKIPPED
}
