package com.ixdaria.restore;

/**
 * The text encodings a server storage uses for its entry names; passed on to the server storage
 * manager.
 */
public class EncodingProperties
{
}
