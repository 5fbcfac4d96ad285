package com.ixdaria.backup;

/**
 * A record kept in order: its compareTo gives the order, which may hold records apart that equals
 * tells apart too.
 */
public interface Orderable extends Comparable
{
}
