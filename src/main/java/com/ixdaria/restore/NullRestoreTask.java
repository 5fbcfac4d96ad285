package com.ixdaria.restore;

/**
 * An empty implementation of the RestoreDrillConstants interface.
 * 
 *
 */
public class NullRestoreTask implements RestoreDrillConstants
{
}
