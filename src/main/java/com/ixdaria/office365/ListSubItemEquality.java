/*
 * Casts both objects to ListSubItem and compares them with AbstractItemEquality.equalsListSubItem.
 */
package com.ixdaria.office365;

final class ListSubItemEquality implements EqualityComparer
{
    @Override
    public boolean areEqual( Object a, Object b )
    {
        return AbstractItemEquality.equalsListSubItem( (ListSubItem)a, (ListSubItem)b );
    }
}
