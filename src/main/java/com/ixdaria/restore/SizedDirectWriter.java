/*
 * Collects a file of known size below MAX_SIZE in one byte array and hands the whole content to a
 * restore writer at once. doWrite either passes a single chunk that already holds the whole file
 * straight to the writer, or copies each chunk into the buffer at its offset; execute then checks
 * the total and writes the buffer. The first size error makes later chunks be dropped and execute
 * skip the write. Subclasses supply the writer through getRestoreWriter.
 */
package com.ixdaria.restore;

import lombok.SneakyThrows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public abstract class SizedDirectWriter extends DirectWriterBase
{

    /**
     * 134217728 is 128 × 1024 × 1024 bytes, below the int range that the (int) casts on
     * expectedSize and offsets rely on.
     */
    protected static long MAX_SIZE = 134217728; // 128M

    private long expectedSize;

    // buffer collecting the data chunks of the file
    private byte[] largeBuffer = null;

    /**
     * Sum of the sizes of all chunks copied so far, compared with expectedSize in execute.
     */
    private int largeBufferSize = 0;

    /**
     * Holds the first size error; once set, later chunks are dropped and execute skips the write.
     */
    private Throwable error = null;

    protected SizedDirectWriter(RestoreHandler pParent, RestoreSourceContext pContext, long pSize)
    {
        super(pParent, pContext);
        // The check is >=, and ExchangeRestoreJob.createStream sends only sizes below MAX_SIZE here.
        if(pSize >= MAX_SIZE)
        {
            throw new RuntimeException("[ExDirectWriter] Size more than expected (Size:" + pSize + ", MaxSize:" + MAX_SIZE + ")");
        }

        expectedSize = pSize;
    }

    @Override
    @SneakyThrows
    protected void doWrite(long pOffset, DataBuffer pData)
    {
        // A single chunk at offset 0 carrying exactly expectedSize bytes is written directly,
        // without allocating the buffer, and this check comes before the error check.
        if (pOffset == 0 && pData.getSize() == expectedSize)
        {
            // all data of the file received
            // write directly to the file
            writeBuffer(pData.getBuffer(), pData.getBase(), pData.getSize());
        }
        else if (error != null)
        {
            // skip incoming data if error has occurred
            return;
        }
        else
        {
            // accept data chunks first
            if (largeBuffer == null)
            {
                // create the buffer only when the first data chunks received
                largeBuffer = new byte[(int) expectedSize];
                // The array is sized to the whole file at the first partial chunk, e.g. 10 MB for
                // a 10 MB file even if that chunk holds 1 MB.
                largeBufferSize = 0;
            }

            if (expectedSize < pOffset + pData.getSize())
            {
                // Example: expectedSize 100, offset 80 and size 30 end at 110, past 100, so the
                // error is recorded and thrown.
                error = new RuntimeException("[ExDirectWriter.internalWrite] Un-expected size to copy on '" + context.getFullPath() + "' (Offset:" + pOffset + ", Size:" + pData.getSize() + ", TotalSize:" + expectedSize + ")");

                // fail
                throw error;
            }

            // Each chunk lands at its own offset, so chunks may arrive in any order.
            System.arraycopy(pData.getBuffer(), pData.getBase(), largeBuffer, (int) pOffset, pData.getSize());
            largeBufferSize += pData.getSize();
        }

        // The base write runs after a direct write or buffering, but not for chunks dropped after
        // an error or when the size check throws.
        super.doWrite(pOffset, pData);
    }

    @Override
    @SneakyThrows
    protected void execute()
    {
        // Nothing is pending when no partial chunk was buffered, e.g. after a direct write.
        if (largeBuffer != null)
        {
            // write the buffer to outputfile;
            if (error == null)
            {
                if (largeBufferSize != expectedSize)
                {
                    // Example: expectedSize 100 with chunks of 60 and 30 gives 90, so this throws
                    // instead of writing a short file.
                    throw new Exception("Unexpected size (Offset:" + largeBufferSize + ", TotalSize:" + expectedSize + ")");
                }

                writeBuffer(largeBuffer, 0, largeBufferSize);
            }

            // clear buffer;
            largeBuffer = null;
            // With both fields reset, a later execute finds nothing to write.
            largeBufferSize = 0;
        }
    }

    @SneakyThrows
    private void writeBuffer(byte[] pBuffer, int pStart, int pSize)
    {
        // Both callers pass the full content, so any other size is refused before a writer is
        // opened.
        if (pSize != expectedSize)
        {
            throw new Exception("Unexpected size (Size:" + pSize + ", TotalSize:" + expectedSize + ")");
        }

        RestoreFileWriter writer = getRestoreWriter();
        if (writer == null)
        {
            // Without a writer nothing is written and commitChunk is not called.
            return;
        }

        // resetWriter is called only once a writer exists, right before the stream is handed over.
        resetWriter();

        // ByteArrayInputStream reads the given array range in place, so the whole file reaches
        // writeFile as one stream without another copy.
        InputStream in = new ByteArrayInputStream(pBuffer, pStart, pSize);
        try
        {
            writer.writeFile(context.getSource(), in);
        }
        finally
        {
            in.close();
        }

        // commitChunk runs only after writeFile returns normally; an exception skips it.
        commitChunk();
    }

    @Override
    public BackgroundTask createTask()
    {
        // not queued, no task
        return null;
    }

    @Override
    public boolean isReady()
    {
        // not queued, always ready
        return true;
    }

    /**
     * May return null, and then writeBuffer writes and commits nothing.
     */
    protected abstract RestoreFileWriter getRestoreWriter();
}
