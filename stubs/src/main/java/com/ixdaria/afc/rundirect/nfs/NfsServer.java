package com.ixdaria.afc.rundirect.nfs;

/**
 * STAND-IN for the client's internal NFS server (run by a native library that cannot be had
 * here): the one server of the process, which never runs here, so it is always idle.
 */
public class NfsServer
{
    private static final NfsServer instance = new NfsServer();

    public static NfsServer getInstance()
    {
        return instance;
    }

    public int getState()
    {
        return NfsLibNative.STATE_IDLE;
    }
}
