/*
 * Adapts EqualityChecker.equalsListItem to EqualityComparator by casting both arguments to
 * ListItem, for the base entries' list-item collections.
 */
package com.ixdaria.backup;

final class ListItemComparator implements EqualityComparator
{
    public boolean equalsListItem(ListItem first, ListItem second)
    {
        return EqualityChecker.equalsListItem(first, second);
    }
    
    @Override
    public boolean matches(Object first, Object second)
    {
        return equalsListItem((ListItem)first, (ListItem)second);
    }
}
