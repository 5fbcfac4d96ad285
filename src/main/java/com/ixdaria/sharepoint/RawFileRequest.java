package com.ixdaria.sharepoint;

/**
 * A request for an item's own backed-up file (a library document) at its relative path.
 */
public class RawFileRequest extends ItemRequest
{
    protected final String path;

    protected final boolean encoded;

    protected final RawItemProgress progress;

    /**
     * The progress object is held, not copied, so its byte count is shared with whoever passed it
     * in.
     */
    public RawFileRequest( String path, boolean encoded, RawItemProgress progress )
    {
        this.path     = path;
        this.encoded  = encoded;
        this.progress = progress;
    }
}
