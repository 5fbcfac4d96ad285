package com.ixdaria.cloud;

/**
 * Marks a rule that compares or selects items.
 */
public interface Rule
{
}
