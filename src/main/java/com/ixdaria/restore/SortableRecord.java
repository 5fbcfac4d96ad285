package com.ixdaria.restore;

/**
 * A record kept in sorted order: each implementation orders itself with compareTo(Object) and
 * copies itself with clone().
 */
public interface SortableRecord
{
}
