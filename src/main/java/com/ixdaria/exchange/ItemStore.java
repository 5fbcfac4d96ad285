package com.ixdaria.exchange;

/**
 * Marks a store of mail items; ExchangeItemStore narrows it to Exchange items.
 */
public interface ItemStore
{
}
