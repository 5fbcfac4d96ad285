package com.ixdaria.restore;

/**
 * Base type of the event listeners (ExtendedEventListener).
 */
public interface BasicListener
{
}
