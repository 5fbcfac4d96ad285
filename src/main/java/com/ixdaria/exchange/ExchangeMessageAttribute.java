package com.ixdaria.exchange;

/**
 * A mail message.
 */
public class ExchangeMessageAttribute extends ExchangeObjectAttribute
{
}
