package com.ixdaria.exchange;

/**
 * Tells whether two DistList items of two backups are the same, by the fields every item carries.
 */
class DistListComparator extends DefaultAttributeComparator
{
}
