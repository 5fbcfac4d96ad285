package com.ixdaria.exchange;

/**
 * Tells whether two Contact items of two backups are the same, by the fields every item carries.
 */
class ContactComparator extends DefaultAttributeComparator
{
}
