package com.ixdaria.rdr.core.dbs.admin;

/**
 * The kinds of the redirector's system log entries.
 */
public enum SystemLog$Type
{
    /**
     * Log entries store these by name, so renaming a constant changes what is written.
     */
    SystemInfo, SystemError
}
