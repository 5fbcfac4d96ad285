package com.ixdaria.backup;

/**
 * The application context of a Windows System Backup.
 */
public interface WindowsSystemBackupContext
{
}
