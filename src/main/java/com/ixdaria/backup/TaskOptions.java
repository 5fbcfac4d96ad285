package com.ixdaria.backup;

/**
 * The options of a task that changes the index without sending data (a move of a stored file).
 */
public class TaskOptions extends BackupOptions
{
}
