/*
 * Enumerates the four scopes a restore set can be limited to.
 */
package com.ixdaria.restore;

public enum RestoreScope
{
    ALL,
    USERS,
    SITE_COLLECTIONS,
    GROUPS
}
