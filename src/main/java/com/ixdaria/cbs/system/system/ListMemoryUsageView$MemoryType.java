package com.ixdaria.cbs.system.system;

/**
 * The rows of the memory usage table: the JVM's heap and non-heap memory, and the machine's physical memory.
 */
public enum ListMemoryUsageView$MemoryType
{
    /**
     * The ids are the Type values memoryRows puts in the table's rows.
     */
    HEAP("1", "images/memory_heap.png"), NON_HEAP("2", "images/memory_non_heap.png"), PHYSICAL("3", "images/memory_physical.png");

    private final String id;

    private final String imageURL;

    private ListMemoryUsageView$MemoryType(String id, String imageURL)
    {
        this.id = id;
        this.imageURL = imageURL;
    }

    public String getId()
    {
        return id;
    }

    public String getImageURL()
    {
        return imageURL;
    }
}
