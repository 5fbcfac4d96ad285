package com.ixdaria.restore;

/**
 * Where a user profile is read from: the backup server's copy.
 */
public enum ProfileSource
{
    /**
     * SERVER is the only constant, so profiles are always read from the server's copy.
     */
    SERVER
}
