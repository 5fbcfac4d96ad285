/*
 * Casts both objects to SubItem and compares them with AbstractItemEquality.equalsSubItem.
 */
package com.ixdaria.office365;

final class SubItemEquality implements EqualityComparer
{
    @Override
    public boolean areEqual( Object a, Object b )
    {
        return AbstractItemEquality.equalsSubItem( (SubItem)a, (SubItem)b );
    }
}
