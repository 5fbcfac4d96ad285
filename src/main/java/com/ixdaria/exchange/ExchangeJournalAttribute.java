package com.ixdaria.exchange;

/**
 * A journal entry.
 */
public class ExchangeJournalAttribute extends ExchangeObjectAttribute
{
}
