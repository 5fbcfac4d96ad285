package com.ixdaria.afc.util;

/**
 * What the tasks of a transfer session run on; the session is released from it when its follow-up
 * work is done.
 */
public interface SyncLock
{
}
