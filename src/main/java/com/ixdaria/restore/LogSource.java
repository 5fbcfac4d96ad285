package com.ixdaria.restore;

/**
 * Something that sends log lines as events (their source).
 */
public interface LogSource
{
}
