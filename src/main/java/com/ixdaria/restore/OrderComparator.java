/*
 * Orders OrderedItem objects by their order field ascending, returning -1, 0 or 1. Arguments of
 * any other type fail the cast.
 */
package com.ixdaria.restore;

import java.util.Comparator;

final class OrderComparator implements Comparator
{
    public int compareByOrder(OrderedItem first, OrderedItem second)
    {
        return first.order < second.order? -1: (first.order > second.order? 1: 0);
    }
    
    @Override
    public int compare(Object first, Object second)
    {
        return compareByOrder((OrderedItem)first, (OrderedItem)second);
    }
}
