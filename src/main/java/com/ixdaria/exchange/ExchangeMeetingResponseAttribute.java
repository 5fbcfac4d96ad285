package com.ixdaria.exchange;

/**
 * A meeting response message.
 */
public class ExchangeMeetingResponseAttribute extends ExchangeMessageAttribute
{
}
