package com.ixdaria.outlook;

/**
 * An entry handed on as an item to back up or restore.
 */
public interface Item extends Entry
{
}
