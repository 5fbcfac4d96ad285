package com.ixdaria.outlook;

/**
 * What a client task knows of the item it handles: here, the item's result.
 */
public interface ClientTaskItem
{
}
