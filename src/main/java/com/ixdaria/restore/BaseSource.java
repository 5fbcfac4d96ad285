package com.ixdaria.restore;

/**
 * Base type of the sources a restore reads from (RestoreSource).
 */
public interface BaseSource
{
}
