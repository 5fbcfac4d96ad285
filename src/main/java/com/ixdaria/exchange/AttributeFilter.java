package com.ixdaria.exchange;

/**
 * Which of a store's items a record is built for.
 */
public class AttributeFilter
{
}
