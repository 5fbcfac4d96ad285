package com.ixdaria.exchange;

/**
 * Tells whether two Note items of two backups are the same, by the fields every item carries.
 */
class NoteComparator extends DefaultAttributeComparator
{
}
