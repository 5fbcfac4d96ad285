package com.ixdaria.sharepoint;

/**
 * A dependency link of the backup, as Office365Connector reads it: the key of the object linked
 * to and its label.
 */
public class DependencyLink
{
    /**
     * Both values are kept as given. Neither is checked for null.
     */
    private final String key;

    private final String label;

    public DependencyLink( String key, String label )
    {
        this.key   = key;
        this.label = label;
    }

    public String getKey()
    {
        return key;
    }

    public String getLabel()
    {
        return label;
    }
}
