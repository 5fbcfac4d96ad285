/*
 * Copy step that passes the restored stream to the owner's RestoreFileWriter, or drops it when the
 * owner gives no writer.
 */
package com.ixdaria.restore;

import java.io.InputStream;

class StreamDirectWriterFile extends FileStreamWriter
{

    final StreamDirectWriter owner;

    StreamDirectWriterFile(StreamDirectWriter pOwner)
    {
        super(pOwner);
        this.owner = pOwner;
    }

    @Override
    protected void copyStream(CacheTask pTask, InputStream pIn)
    {
        RestoreFileWriter writer = owner.getRestoreWriter();
        if (writer == null)
        {
            // With no writer the stream is neither read nor closed here.
            return;
        }

        // the writer takes over the input stream
        writer.writeFile(owner.context.getSource(), pIn);
    }

}
