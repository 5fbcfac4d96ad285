/*
 * Restore filter for list items that rejects the list folder item part and widens change-flag
 * acceptance for one entry.
 */
package com.ixdaria.sharepoint;

class ItemRestoreFilter extends RestoreFilter {

    private ListItemWrapper entry;

    ItemRestoreFilter(ListItemWrapper entry) {
        this.entry = entry;
    }

    @Override
    protected boolean acceptsListPart(ListPart part){
        return ListPart.LIST_FOLDER_ITEM != part;
    }

    @Override
    protected boolean acceptsFlags(ChangeFlags changeFlags){
        // An entry at index 0 accepts any flags; a null entry falls back to the inherited check.
        if (entry != null && 0 == entry.index) {
            return true;
        }
        return super.acceptsFlags(changeFlags);
    }
}
