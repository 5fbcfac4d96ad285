package com.ixdaria.exchange;

/**
 * Tells whether two Message items of two backups are the same, by the fields every item carries.
 */
class MessageComparator extends DefaultAttributeComparator
{
}
