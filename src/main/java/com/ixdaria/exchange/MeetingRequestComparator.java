package com.ixdaria.exchange;

/**
 * Tells whether two MeetingRequest items of two backups are the same, by the fields every item carries.
 */
class MeetingRequestComparator extends DefaultAttributeComparator
{
}
