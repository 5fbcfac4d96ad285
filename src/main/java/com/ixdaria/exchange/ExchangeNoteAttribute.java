package com.ixdaria.exchange;

/**
 * A note or post.
 */
public class ExchangeNoteAttribute extends ExchangeObjectAttribute
{
}
