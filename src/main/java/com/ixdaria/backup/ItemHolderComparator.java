/*
 * Adapts EqualityChecker.equalsItemHolder to EqualityComparator by casting both arguments to
 * ItemHolder, so each holder's list item is compared too.
 */
package com.ixdaria.backup;

final class ItemHolderComparator implements EqualityComparator
{
    public boolean equalsItemHolder(ItemHolder first, ItemHolder second)
    {
        return EqualityChecker.equalsItemHolder(first, second);
    }
    
    @Override
    public boolean matches(Object first, Object second)
    {
        return equalsItemHolder((ItemHolder)first, (ItemHolder)second);
    }
}
