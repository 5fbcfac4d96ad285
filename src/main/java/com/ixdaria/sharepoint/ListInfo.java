package com.ixdaria.sharepoint;

/**
 * A restored object as a restore registers it (AccessParams.registerObject): its backup key (the
 * backed-up path), its title, its URL on the target and how it came there.
 */
public class ListInfo
{
    protected final String key;

    protected String title;

    protected String url;

    protected RestoreStatus status;

    protected String sourceId;

    protected String targetId;

    /**
     * The url, status and both ids stay null until recordRestore.
     */
    public ListInfo( String key, String title )
    {
        this.key   = key;
        this.title = title;
    }

    /**
     * Records where the object at the backed-up path (with its id there) was restored to.
     */
    public void recordRestore( String sourcePath, String sourceId, String targetUrl, String targetId, RestoreStatus status, String title )
    {
        // The key stays what was given at construction; only these fields change.
        this.sourceId = sourceId;
        this.url      = targetUrl;
        this.targetId = targetId;
        this.status   = status;
        this.title    = title;
    }

    /**
     * The temp file the object is kept in while it is restored; none for an object held in memory.
     */
    public String getStorePath()
    {
        // Always null here: no object is kept in a temp file.
        return null;
    }
}
