package com.ixdaria.backup;

/**
 * Backup options with what a job takes in beside the change list (BackupCryptoManager: the key
 * the data is encrypted with).
 */
public class BackupExtras extends BackupOptions
{
}
