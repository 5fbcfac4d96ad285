package com.ixdaria.afc.vmware.vddk;

/**
 * Handle of a disk opened through the native library (0 = not open).
 */
public class VddkDiskHandle
{
    /**
     * The raw native handle; this object never closes it.
     */
    private final long handleValue;

    public VddkDiskHandle(long handleValue)
    {
        this.handleValue = handleValue;
    }

    public long getHandleValue()
    {
        return handleValue;
    }
}
