package com.ixdaria.backup;

/**
 * The base of the MAPI constants: MapiConstants adds the debug switches read from system properties.
 */
public interface MapiBaseConstants
{
}
