package com.ixdaria.sharepoint;

/**
 * A restored object at its path on the target.
 */
public class EntityValue
{
    /**
     * Not final: subclasses may replace the path and the item.
     */
    protected String path;

    protected SpObject item;

    public EntityValue( String path, SpObject item )
    {
        this.path = path;
        this.item = item;
    }
}
