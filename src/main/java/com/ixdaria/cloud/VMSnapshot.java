package com.ixdaria.cloud;

/**
 * A snapshot of a VM on a VM host: the VM's path there (its .vmx file), and the snapshot's name
 * and description. Before it is taken, only the VM's path is set.
 */
public class VMSnapshot
{
    private final VMHost host;

    private final String path;

    private String name;

    private String description;

    /**
     * Name and description stay null until the snapshot is taken.
     */
    public VMSnapshot(VMHost host, String path)
    {
        this(host, path, null, null);
    }

    public VMSnapshot(VMHost host, String path, String name, String description)
    {
        this.host = host;
        this.path = path;
        this.name = name;
        this.description = description;
    }

    /**
     * Checks the snapshot against its host: a snapshot that is no longer valid there fails.
     */
    public void load() throws VMHostException
    {
        // On VMHostFusion a null name checks the VM's file instead, so an untaken snapshot passes
        // while the VM exists. The message then shows "null" as the name.
        if (!host.isSnapshotValid(this))
            throw new VMHostException("Snapshot \"" + name + "\" of \"" + path + "\" is not valid");
    }

    public String getPath()
    {
        return path;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }
}
