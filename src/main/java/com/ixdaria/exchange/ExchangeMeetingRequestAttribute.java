package com.ixdaria.exchange;

/**
 * A meeting request message.
 */
public class ExchangeMeetingRequestAttribute extends ExchangeMessageAttribute
{
}
