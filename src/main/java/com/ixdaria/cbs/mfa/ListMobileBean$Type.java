package com.ixdaria.cbs.mfa;

/**
 * The kind of account whose registered mobile devices (for the two-factor sign-in) a list shows.
 */
public enum ListMobileBean$Type
{
    /**
     * This is the only kind, so the lists show system users' devices alone.
     */
    SYS_USER
}
