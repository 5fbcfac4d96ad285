package com.ixdaria.exchange;

/**
 * A calendar item.
 */
public class ExchangeCalendarAttribute extends ExchangeObjectAttribute
{
}
