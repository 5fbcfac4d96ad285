/*
 * Adapts the message set held by a MessageSource to an Iterator, reading the source's messages
 * field on every call, so iterateAttributes must have filled that field first.
 */
package com.ixdaria.outlook;

import java.util.Iterator;

class MessageIterator
    implements Iterator
{
    final MessageSource source;

    MessageIterator( MessageSource source )
    {
        this.source = source;
    }

    @Override
    public boolean hasNext()
    {
        return source.messages.hasNext();
    }

    public MailMessage nextMessage()
    {
        return (MailMessage)source.messages.next();
    }

    @Override
    public Object next()
    {
        return nextMessage();
    }
}
