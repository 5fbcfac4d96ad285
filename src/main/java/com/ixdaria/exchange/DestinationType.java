package com.ixdaria.exchange;

/**
 * The kinds of destination the file managers of this package write to.
 */
public enum DestinationType
{
    /**
     * valueOf matches these names exactly, case and all.
     */
    OneDrive,
    OneDrive4Biz
}
