package com.ixdaria.afc.rundirect.nfs;

/**
 * STAND-IN for the native library of the client's internal NFS server (a Windows DLL that cannot be
 * had here): the server states it reports.
 */
public class NfsLibNative
{
    public static final int STATE_IDLE = 0;
}
