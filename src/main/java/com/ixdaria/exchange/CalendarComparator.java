package com.ixdaria.exchange;

/**
 * Tells whether two Calendar items of two backups are the same, by the fields every item carries.
 */
class CalendarComparator extends DefaultAttributeComparator
{
}
