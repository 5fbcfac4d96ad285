package com.ixdaria.restore;

/**
 * The storage managers of a job's destinations, by position (get past the last one throws
 * IndexOutOfBoundsException).
 */
public class CloudManagerList
{
    private final BackupJob destinations;

    public CloudManagerList(BackupJob destinations)
    {
        this.destinations = destinations;
    }

    public CloudManager get(int i)
    {
        if (i < 0 || i >= destinations.size())
        {
            throw new IndexOutOfBoundsException("Destination " + i + " of " + destinations.size());
        }
        return destinations.getManager(i);
    }
}
