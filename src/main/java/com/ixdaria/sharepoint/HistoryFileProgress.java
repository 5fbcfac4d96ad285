package com.ixdaria.sharepoint;

/**
 * The progress of a preview file request: the rows written so far.
 */
public class HistoryFileProgress
{
    /**
     * Starts at 0 and is counted up by whoever writes the file.
     */
    protected int rows;
}
