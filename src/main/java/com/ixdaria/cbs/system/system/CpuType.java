package com.ixdaria.cbs.system.system;

/**
 * The rows of the CPU usage table: the machine's CPU load and this server's (the JVM's) share of it.
 */
public enum CpuType
{
    /**
     * The ids are the Type values cpuRows puts in the table's rows.
     */
    SYSTEM("1", "images/cpu_system.png"), PROCESS("2", "images/cpu_process.png");

    private final String id;

    private final String imageURL;

    private CpuType(String id, String imageURL)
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
