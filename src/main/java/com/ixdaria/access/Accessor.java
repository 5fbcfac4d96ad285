package com.ixdaria.access;

/**
 * What an AccessManager reaches files through.
 */
public interface Accessor
{
}
