/*
 * Decides whether two drive items match: the list-item checks run first, then size, the deleted,
 * file and folder flags, and the thumbnail set. Both the ListItem and ModelItem overloads cast and
 * delegate to the typed method.
 */
package com.ixdaria.office365;

import com.ixdaria.ani.util.ObjectUtil;

public class DriveItemEquality extends ListItemEquality
{
    public boolean equalsItem(DriveItem a, DriveItem b)
    {
        // The inherited ListItem comparison must pass before any drive field is compared.
        if (false == super.equalsItem(a, b)) return false;

        return (true
                && a.getSize() == b.getSize()
                && a.isDeleted() == b.isDeleted()
                && a.isFile() == b.isFile()
                && a.isFolder() == b.isFolder()
                && ObjectUtil.isEqual(a.getThumbnailSet(), b.getThumbnailSet())
        );
    }

    @Override
    public boolean equalsItem(ListItem a, ListItem b)
    {
        // A list item that is not a DriveItem makes this cast throw.
        return equalsItem((DriveItem)a, (DriveItem)b);
    }

    @Override
    public boolean equalsItem(ModelItem a, ModelItem b)
    {
        return equalsItem((DriveItem)a, (DriveItem)b);
    }
}
