package com.ixdaria.sharepoint;

/**
 * A restore session whose object is restored as it is, with no restore decision.
 */
public interface DirectItem
{
}
