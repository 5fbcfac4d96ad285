package com.ixdaria.backup;

/**
 * The options of one backup job that its tasks share; the tasks also wait on it for each other
 * (it is their shared lock).
 */
public class BackupOptions
{
}
