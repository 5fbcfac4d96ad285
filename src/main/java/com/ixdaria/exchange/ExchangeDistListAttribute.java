package com.ixdaria.exchange;

/**
 * A distribution list.
 */
public class ExchangeDistListAttribute extends ExchangeObjectAttribute
{
}
