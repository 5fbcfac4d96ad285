package com.ixdaria.sharepoint;

import java.util.List;

/**
 * A request for an item's preview file: a CSV of the item's columns (first row the names, then
 * one row per version), named fileName, in folder.
 */
public class HistoryFileRequest extends ItemRequest
{
    protected final String folder;

    protected final String fileName;

    protected final boolean encoded;

    protected final HistoryFileProgress progress;

    /**
     * The rows to write, kept as given and not copied.
     */
    protected final List rows;

    /**
     * Values are kept as given; progress is shared with the caller, which sees the count as rows
     * are written.
     */
    public HistoryFileRequest( String folder, String fileName, boolean encoded, HistoryFileProgress progress, List rows )
    {
        this.folder   = folder;
        this.fileName = fileName;
        this.encoded  = encoded;
        this.progress = progress;
        this.rows     = rows;
    }
}
