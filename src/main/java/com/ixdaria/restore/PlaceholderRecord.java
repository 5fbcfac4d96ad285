package com.ixdaria.restore;

/**
 * Holds no fields or behaviour.
 */
public class PlaceholderRecord
{	
}
