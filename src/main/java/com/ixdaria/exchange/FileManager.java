package com.ixdaria.exchange;

/**
 * The classes of a mailbox file system (manager, listing, records) and the debug switch they log
 * under.
 */
public interface FileManager
{
    boolean debugLog = CloudFileSystem.debugLog;
}
