package com.ixdaria.exchange;

/**
 * A meeting cancellation message.
 */
public class ExchangeMeetingCanceledAttribute extends ExchangeMessageAttribute
{
}
