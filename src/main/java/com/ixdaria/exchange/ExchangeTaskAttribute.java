package com.ixdaria.exchange;

/**
 * A task.
 */
public class ExchangeTaskAttribute extends ExchangeObjectAttribute
{
}
