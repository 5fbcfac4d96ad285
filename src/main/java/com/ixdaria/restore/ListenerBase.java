package com.ixdaria.restore;

/**
 * Base of the listener adapters.
 */
public abstract class ListenerBase implements Listener
{
}
