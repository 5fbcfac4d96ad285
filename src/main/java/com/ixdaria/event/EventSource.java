package com.ixdaria.event;

/**
 * A base event source interface
 */
public interface EventSource
{
}
