package com.ixdaria.restore;

/**
 * What an index keeps of a backup job's label: the version of the client that wrote the job.
 */
public class EntryInfo
{
    private final String version;

    /**
     * Kept as the label gives it; it is not parsed here.
     */
    public EntryInfo(String version)
    {
        this.version = version;
    }

    public String getVersion()
    {
        return version;
    }
}
