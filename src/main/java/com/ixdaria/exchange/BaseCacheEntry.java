package com.ixdaria.exchange;

/**
 * An entry of a manager's cache that stands for no stored file: the root of the tree it names.
 */
public abstract class BaseCacheEntry
{
    private final String name;

    /** An entry with no name. */
    protected BaseCacheEntry()
    {
        // Such an entry has a null name.
        this(null);
    }

    protected BaseCacheEntry(String sName)
    {
        this.name = sName;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Subclasses must give both isLeaf and getLinkTarget.
     */
    public abstract boolean isLeaf();

    public abstract String getLinkTarget();
}
