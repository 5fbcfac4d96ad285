package com.ixdaria.backup;

/**
 * Watches one tree delete: it stops when the job is stopped.
 */
public class DeleteTreeTask extends TaskWatcher
{
}
