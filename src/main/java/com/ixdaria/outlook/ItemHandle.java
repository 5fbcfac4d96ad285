package com.ixdaria.outlook;

/**
 * The open handle of an entry a caller deletes through a manager (the managers find the entry by
 * its path and do not read the handle).
 */
public interface ItemHandle
{
}
