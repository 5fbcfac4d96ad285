/*
 * Holds one calendar's properties. Lombok generates accessors for every field, and the permission
 * flags also get can-named readers.
 */
package com.ixdaria.office365;

import lombok.Getter;
import lombok.Setter;

/**
 * A calendar of a mailbox.
 */
@Getter
@Setter
public class CalendarItem extends ModelItem
{
    private boolean canEdit;
    private boolean canShare;
    private boolean canViewPrivateItems;
    private String changeKey;
    private boolean defaultCalendar;
    private String color;
    private String hexColor;

    /**
     * Returns the same value as Lombok's isCanEdit.
     */
    public boolean canEdit()
    {
        return canEdit;
    }

    public boolean canShare()
    {
        return canShare;
    }

    public boolean canViewPrivateItems()
    {
        return canViewPrivateItems;
    }
}
