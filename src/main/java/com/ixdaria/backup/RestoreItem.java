package com.ixdaria.backup;

/**
 * A structure that aggregates a set of data that can help steer a restore/recover operation.
 * 
 */
public class RestoreItem
{
    protected RestoreLocation location;
    protected RestoreSpec spec;
    protected boolean needsSave = false;
    
    protected RestoreItem(RestoreItem node)
    {
        // Copies the references, so the location and spec are shared with the given item.
        this(node.location, node.spec, node.needsSave);
    }
    
    protected RestoreItem(RestoreLocation location, RestoreSpec spec, boolean needsSave)
    {
        this.location = location;
        this.spec = spec;
        this.needsSave = needsSave;
    }
}
