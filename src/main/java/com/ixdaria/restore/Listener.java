package com.ixdaria.restore;

/**
 * Something a ListenerRegistry sends events to.
 */
public interface Listener
{
}
