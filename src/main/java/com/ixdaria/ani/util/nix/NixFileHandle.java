package com.ixdaria.ani.util.nix;

/**
 * An open file of the native utility, known by its handle.
 */
public class NixFileHandle
{
    final long nativeHandle;

    /**
     * Only this package can create a handle, and its value never changes afterwards.
     */
    NixFileHandle(long lHandle)
    {
        this.nativeHandle = lHandle;
    }
}
