package com.ixdaria.backup;

/**
 * The application context of a Microsoft SQL Server backup.
 */
public interface MsSqlContext
{
}
