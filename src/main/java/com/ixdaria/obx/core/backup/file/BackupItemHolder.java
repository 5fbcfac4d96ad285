/*
 * Pairs an item entry with the handler that processes it for a backup job, and takes its display
 * name from the handler rather than from the entry.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.ItemEntry;

class BackupItemHolder extends BackupItemBase
{
    private ItemEntry item;
    private ItemHandler handler;
    
    BackupItemHolder(FileBackupJob pJob, ItemEntry pItem, ItemHandler pHandler)
    {
        super(pJob);
        item = pItem;
        handler = pHandler;
    }
    
    public ItemEntry getItem()
    {
        return item;
    }
    
    public ItemHandler getHandler()
    {
        return handler;
    }

    @Override
    protected String getDisplayName()
    {
        return handler.getName();
    }
}
