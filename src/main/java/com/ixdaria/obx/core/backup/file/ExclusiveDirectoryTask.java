package com.ixdaria.obx.core.backup.file;

/**
 * A task that needs its directory's path to itself: a task on the same path that moves an entry waits for it.
 */
public interface ExclusiveDirectoryTask
{
}
