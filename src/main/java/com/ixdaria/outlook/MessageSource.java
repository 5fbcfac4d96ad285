/*
 * Supplies mail messages for delta export: iterateAttributes lists the messages of the source's
 * parent folder from its delta token, and createAttribute turns each message into an OutlookEntry.
 * The listed set is kept in messages, which both the iterator and getDeltaToken read, so
 * getDeltaToken only works after iterateAttributes has run.
 */
package com.ixdaria.outlook;

import java.util.Iterator;

class MessageSource extends OutlookDeltaSource
{
    MessageSet messages;

    final MailManager context;

    final OutlookExportSource2 source;

    MessageSource( OutlookExportSource2 source, MailManager context )
    {
        super( source );
        this.source = source;
        this.context = context;
    }

    @Override
    public Iterator iterateAttributes()
    {
        messages = context.getMailApi().listMessages( source.parentId,
            source.deltaToken );
        return new MessageIterator( this );
    }

    protected OutlookEntry toItem( MailMessage message )
    {
        // Outside mail-only mode, the message path is decoded with the character swap in
        // decodeBase64.
        boolean usePosixNames = !context.getSettings().isMailOnly();
        return new OutlookEntry( message, usePosixNames );
    }

    @Override
    protected String getDeltaToken()
    {
        return messages.getDeltaToken();
    }

    @Override
    protected ItemInfo createAttribute( DeltaItem value )
    {
        return toItem( (MailMessage)value );
    }
}
