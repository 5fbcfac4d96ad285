package com.ixdaria.restore;

/**
 * What an index is opened for (a restore or a backup job), as its opener hands it on.
 */
public class IndexContext
{
}
