/*
 * Marks an item store as belonging to the Exchange side, declaring no members beyond those of
 * ItemStore.
 */
package com.ixdaria.exchange;

public interface ExchangeItemStore extends ItemStore
{

}
