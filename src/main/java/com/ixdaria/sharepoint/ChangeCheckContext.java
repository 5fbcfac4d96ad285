package com.ixdaria.sharepoint;

/**
 * What an entry is checked in (see ChangeChecker): its name, whether the restore is of users'
 * sites, whether it writes to a local folder, whether files are searched, and who asks.
 */
public class ChangeCheckContext
{
    final String name;

    final boolean usersScope;

    final boolean restoreToLocal;

    final boolean search;

    final String caller;

    public ChangeCheckContext( String name, boolean usersScope, boolean restoreToLocal, boolean search, String caller )
    {
        // Every field is final and set only here, so a context never changes once built.
        this.name           = name;
        this.usersScope     = usersScope;
        this.restoreToLocal = restoreToLocal;
        this.search         = search;
        this.caller         = caller;
    }
}
