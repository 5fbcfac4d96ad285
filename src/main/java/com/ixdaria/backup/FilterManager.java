package com.ixdaria.backup;

/**
 * Backup options with the set's file filters, as a file task is given them.
 */
public class FilterManager extends BackupOptions
{
}
