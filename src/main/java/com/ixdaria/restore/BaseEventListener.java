package com.ixdaria.restore;

/**
 * A listener of the cloud storage classes' dispatchers.
 */
public interface BaseEventListener extends Listener, java.util.EventListener
{
}
