package com.ixdaria.cbs;

/**
 * The signed-in system account, kept in the session as "system".
 */
public abstract class SystemInfo
{
    /**
     * Implementations supply both values; this class holds no state.
     */
    public abstract String getName();

    public abstract String getPwd();
}
