/*
 * Streams files of MAX_SIZE or more, chosen by ExchangeRestoreJob.createStream, into the writer
 * the owning job opens for the request's context.
 */
package com.ixdaria.restore;

class StreamedDirectWriter extends StreamDirectWriter
{

    final ExchangeRestoreJob owner;

    StreamedDirectWriter(ExchangeRestoreJob pOwner, RestoreHandler pParent, RestoreSourceContext pContext)
    {
        super(pParent, pContext);
        this.owner = pOwner;
    }

    @Override
    protected RestoreFileWriter getRestoreWriter()
    {
        // A null context yields no writer, so the copy step skips the data.
        return context != null ? owner.openSourceFile(context) : null;
    }
}
