package com.ixdaria.restore;

/**
 * A source entry that stands for one item of a mailbox.
 */
public interface ItemEntry
{
}
