package com.ixdaria.backup;

/**
 * A restore policy that relies on the behavior of the base class {@link RestorePolicy}: it does not
 * recurse and accepts no item type.
 * 
 */
public class DefaultRestorePolicy extends RestorePolicy
{
    /**
     * Adds nothing, so no recursion and no accepted type.
     */
    protected DefaultRestorePolicy()
    {
    }
}
