package com.ixdaria.sharepoint;

/**
 * The progress of an item file request: the bytes written so far.
 */
public class RawItemProgress
{
    /**
     * The count starts at zero; it is protected, so classes in this package update it directly.
     */
    protected long bytes;
}
