package com.ixdaria.restore;

/**
 * What a restore set is opened for.
 */
public enum SetMode
{
    /**
     * The only value, so a set opened here is opened for restore.
     */
    RESTORE
}
