package com.ixdaria.exchange;

/**
 * The manager of a cloud source tree that its entries belong to.
 */
public interface CloudEntryManager
{
}
