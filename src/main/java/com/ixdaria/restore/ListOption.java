package com.ixdaria.restore;

/**
 * Options a storage may apply to a listing; the managers here list every entry.
 */
public class ListOption
{
}
