/*
 * Decides whether two calendar items match: the base class checks run first, then the calendar
 * permissions, default flag, change key and both color fields. The ModelItem overload casts both
 * arguments and hands them to the typed method.
 */
package com.ixdaria.office365;

public class CalendarEquality extends AbstractItemEquality
{
    public boolean equalsItem(CalendarItem a, CalendarItem b)
    {
        // Any difference found by the base class ends the comparison before a calendar field is
        // read.
        if (false == super.equalsItem(a, b)) return false;

        // The change key and both colors are compared null-safely, so two nulls match but a null
        // never matches a value.
        return (true
                && a.canEdit() == b.canEdit()
                && a.canShare() == b.canShare()
                && a.canViewPrivateItems() == b.canViewPrivateItems()
                && ( a.getChangeKey() == null ? b.getChangeKey() == null
                : a.getChangeKey().equals( b.getChangeKey() ) )
                && a.isDefaultCalendar() == b.isDefaultCalendar()
                && ( a.getColor() == null ? b.getColor() == null
                : a.getColor().equals( b.getColor() ) )
                && ( a.getHexColor() == null ? b.getHexColor() == null
                : a.getHexColor().equals( b.getHexColor() ) )
        );
    }

    @Override
    public boolean equalsItem(ModelItem a, ModelItem b)
    {
        // Either argument that is not a CalendarItem makes the cast throw ClassCastException.
        return equalsItem((CalendarItem)a, (CalendarItem)b);
    }
}
