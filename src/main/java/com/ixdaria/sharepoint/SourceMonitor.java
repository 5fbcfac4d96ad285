package com.ixdaria.sharepoint;

/**
 * Watches a backup source while it is backed up (e.g. for changes made meanwhile).
 */
public class SourceMonitor
{
}
