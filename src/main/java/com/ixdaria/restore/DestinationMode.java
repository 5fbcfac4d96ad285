package com.ixdaria.restore;

/**
 * How a restore writes what it reads (given for some backup set types).
 */
public class DestinationMode
{
}
