package com.ixdaria.exchange;

/**
 * What a record built from a store's item is to load besides its name, type, time and size.
 */
public class AttributeOptions
{
}
