package com.ixdaria.exchange;

/**
 * An activity.
 */
public class ExchangeActivityAttribute extends ExchangeObjectAttribute
{
}
