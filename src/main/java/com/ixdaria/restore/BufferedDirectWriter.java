/*
 * Hands a fully buffered small file to the writer that the owning ExchangeRestoreJob opens for
 * this request's source context.
 */
package com.ixdaria.restore;

class BufferedDirectWriter extends SizedDirectWriter
{

    final ExchangeRestoreJob owner;

    BufferedDirectWriter(ExchangeRestoreJob pOwner, RestoreHandler pParent, RestoreSourceContext pContext, long pSize)
    {
        super(pParent, pContext, pSize);
        this.owner = pOwner;
    }

    @Override
    protected RestoreFileWriter getRestoreWriter()
    {
        // A null context yields no writer, and writeBuffer then returns without writing or
        // committing.
        return context != null ? owner.openSourceFile(context) : null;
    }

}
