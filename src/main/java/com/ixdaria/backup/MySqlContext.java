package com.ixdaria.backup;

/**
 * The application context of a MySQL backup.
 */
public interface MySqlContext
{
}
