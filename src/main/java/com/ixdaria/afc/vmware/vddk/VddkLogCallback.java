package com.ixdaria.afc.vmware.vddk;

/**
 * Receives the log lines of the disk library.
 */
public interface VddkLogCallback
{
    /**
     * Called once for each log line of the library.
     */
    void onMessage(String message);
}
