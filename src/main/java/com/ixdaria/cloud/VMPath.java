package com.ixdaria.cloud;

/**
 * The path of a file on a VM host, as the host names it.
 */
public class VMPath
{
    private final String path;

    /**
     * Kept as given; VMHostFusion opens it as a local file path.
     */
    public VMPath(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    @Override
    public String toString()
    {
        return path;
    }
}
