/*
 * Decides whether two folders match: the base checks run first, then name, parent, well-known
 * name, item count, class and path. Child folders and message rules are compared entry by entry
 * through equalsEntries. The ModelItem overload casts and delegates.
 */
package com.ixdaria.office365;

import com.ixdaria.ani.util.ObjectUtil;

public class FolderEquality extends AbstractItemEquality
{
    public boolean equalsItem(FolderItem a, FolderItem b)
    {
        // A base mismatch returns false before any folder field is read.
        if (false == super.equalsItem(a, b)) return false;

        // The checks stop at the first mismatch, so on unequal folders the later fields, such as
        // the message rules, are never compared.
        return (true
                && ObjectUtil.isEqual( (Object)a.getDisplayName(), (Object)b.getDisplayName() )
                && ObjectUtil.isEqual( (Object)a.getParentFolderId(), (Object)b.getParentFolderId() )
                && equalsEntries(a.getChildFolders(), b.getChildFolders())
                && ObjectUtil.isEqual( (Object)a.getWellKnownName(), (Object)b.getWellKnownName() )
                && a.getTotalItemCount() == b.getTotalItemCount()
                && ObjectUtil.isEqual(a.getFolderClass(), b.getFolderClass())
                && ObjectUtil.isEqual( (Object)a.getFolderPath(), (Object)b.getFolderPath() )
                && equalsEntries(a.getMessageRules(), b.getMessageRules())
        );
    }

    @Override
    public boolean equalsItem(ModelItem a, ModelItem b)
    {
        return equalsItem((FolderItem)a, (FolderItem)b);
    }
}
