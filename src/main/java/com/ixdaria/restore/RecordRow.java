package com.ixdaria.restore;

/**
 * A row read from the backup index by a MappedStatement.
 */
public abstract class RecordRow
{
}
