/*
 * Restore condition that reads the disabled flag of its parent task's folder entry, so enabled and
 * disabled always answer as opposites.
 */
package com.ixdaria.sharepoint;

class FolderRestoreCondition extends DefaultRestoreCondition
{
    final ListFolderRestorer parent;

    FolderRestoreCondition(ListFolderRestorer parent)
    {
        this.parent = parent;
    }

    @Override
    protected boolean isDisabled()
    {
        return parent.folder.disabled;
    }

    @Override
    protected boolean isEnabled()
    {
        return !parent.folder.disabled;
    }
}
