package com.ixdaria.exchange;

/**
 * Tells whether two Journal items of two backups are the same, by the fields every item carries.
 */
class JournalComparator extends DefaultAttributeComparator
{
}
