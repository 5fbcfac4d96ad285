package com.ixdaria.obx.core.backup.file;

/**
 * A manager of the sources a backup set selects (its selection tree); the managers of each
 * application list the tree in their own form.
 */
public interface BackupSourceManager
{
}
