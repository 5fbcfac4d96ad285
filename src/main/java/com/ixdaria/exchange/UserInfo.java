package com.ixdaria.exchange;

/**
 * The signed-in user of a drive: its id, name and domain (null where the service does not tell).
 */
public interface UserInfo
{
    /**
     * Only getName must be implemented. The others default to null.
     */
    default String getUserId()
    {
        return null;
    }

    String getName();

    default String getDomain()
    {
        return null;
    }
}
