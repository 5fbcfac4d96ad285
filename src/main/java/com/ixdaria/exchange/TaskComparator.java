package com.ixdaria.exchange;

/**
 * Tells whether two Task items of two backups are the same, by the fields every item carries.
 */
class TaskComparator extends DefaultAttributeComparator
{
}
