package com.ixdaria.restore;

/**
 * Receives the status texts of a restore.
 */
public interface StatusListener
{
}
