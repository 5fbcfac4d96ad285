package com.ixdaria.backup;

/**
 * A basic configuration object that conveys the key and attributes of a restored node.
 * 
 */
public class RestoreSpec 
{
    protected String key;
    protected RestoreAttributes attributes;
    
    /**
     * The key is the node store key under which the restored node is saved.
     */
    protected RestoreSpec(String key, RestoreAttributes attributes)
    {
        this.key = key;
        this.attributes = attributes;
    }
}
