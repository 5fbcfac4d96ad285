/*
 * Restore condition that takes the disabled flag from its parent task's source entry; the casts
 * require that source to be a SelectableEntry.
 */
package com.ixdaria.sharepoint;

class ItemRestoreCondition extends DefaultRestoreCondition
{
    final ListItemRestorer parent;

    ItemRestoreCondition(ListItemRestorer parent)
    {
        this.parent = parent;
    }

    @Override
    protected boolean isDisabled()
    {
        return ((SelectableEntry) parent.source).disabled;
    }

    @Override
    protected boolean isEnabled()
    {
        return !((SelectableEntry) parent.source).disabled;
    }
}
