package com.ixdaria.exchange;

/**
 * A contact.
 */
public class ExchangeContactAttribute extends ExchangeObjectAttribute
{
}
