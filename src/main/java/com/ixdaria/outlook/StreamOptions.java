package com.ixdaria.outlook;

/**
 * Options of an item's input stream.
 */
public class StreamOptions
{
}
