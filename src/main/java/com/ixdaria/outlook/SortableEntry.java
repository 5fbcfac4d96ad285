package com.ixdaria.outlook;

/**
 * An entry of a ListOptions collection, kept in its natural order and found by it.
 */
public interface SortableEntry extends Comparable
{
}
