/*
 * Restores one file whose backup detail may mix v2 full copies with v3 chunks. It first scans the
 * detail's files. If none has v3 chunks, the context restores the file directly. Otherwise it
 * walks the file's chunk list and hands each chunk's source to writeCache. When the context wants
 * the full file, this is done sequentially with one shared SeqWriteState; otherwise the v2 full
 * copy is written first and then each chunk reference, without a state. Cancellation is checked
 * before each chunk and arrives as InterruptedException, which is not logged.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.CancellableTask;

import java.util.ArrayList;
import java.util.Iterator;

public class ChunkedFileRestoreTask implements CancellableTask
{
    private ChunkRestoreContext context;
    private FileEntry file;
    private boolean cancelled = false;

    protected ChunkedFileRestoreTask(ChunkRestoreContext context, FileEntry file)
    {
        this.context = context;
        this.file = file;
    }

    @Override
    public void cancel()
    {
        cancelled = true;
    }

    private boolean isCancelled()
    {
        return cancelled || context.isInterrupted();
    }

    @Override
    public void run()
    {
        try
        {
            // Set when any file in the detail has v3 chunks.
            boolean isMixed = false;
            // Holds the single v2 full or full-copy file, if there is one; finding a second one is
            // an error.
            FileEntry v2Full = null;

            FileDetail detail = context.openStream(file);
            ArrayList files = detail.getFiles();
            Iterator i = files.iterator();
            while (i.hasNext())
            {
                FileEntry f = (FileEntry) i.next();
                // A file with v3 chunks is never taken as the v2 full file, even when it is
                // flagged as full.
                if (f.hasV3Chunks())
                    isMixed = true;
                else if (f.isFull() || f.isFullCopy())
                {
                    if (v2Full != null)
                        throw new RuntimeException("[ChunkedFileRestoreTask.run]"
                            + " More than 1 v2 full file is found");
                    v2Full = f;
                }
            }

            if (!isMixed)
            { // v2
                context.logVerbose("[" + hashCode() + "][PureV2ChunkRestore] "
                    + file.getPath() + " (" + file.getSize() + ")");
                context.restoreFile(file);
                return;
            }

            // Debug only: logs every chunk with its offset, length and end; for example, offset
            // 4096 and length 1024 log next = 5120.
            if (context.isDebugEnabled())
            {
                FileInfo reader = context.openChunks(file, true);
                try
                {
                    while (reader.hasNext())
                    {
                        RestoreChunk chunk = reader.nextChunk();
                        context.logVerbose("[" + hashCode() + "][ChunkedFileRestoreTask.chunk]"
                            + " [file = " + file.getPath() + ", fox = " + chunk.getFileOffset()
                            + ", len = " + chunk.getLength() + ", next = "
                            + (chunk.getFileOffset() + chunk.getLength()) + "], [cid = "
                            + chunk.getChunkId() + ", fid = " + chunk.getFileId()
                            + "], [v3 = " + chunk.isV3() + "]");
                    }
                }
                finally
                {
                    reader.close();
                }
            }

            if (context.isFullFile(file))
            {
                if (v2Full != null)
                    context.logVerbose("[" + hashCode() + "][MixV2ChunkRestore][SeqW] "
                        + file.getPath() + " (" + file.getSize() + ")");
                else
                    context.logVerbose("[" + hashCode() + "][ChunkRestore][SeqW] "
                        + file.getPath() + " (" + file.getSize() + ")");

                // Created from the first chunk and then moved on to each later chunk, so one state
                // follows the whole file.
                SeqWriteState seq = null;
                FileInfo reader = context.openChunks(file, true);
                try
                {
                    while (reader.hasNext())
                    {
                        if (isCancelled())
                            throw new InterruptedException();

                        RestoreChunk chunk = reader.nextChunk();
                        if (seq == null)
                            seq = new SeqWriteState(file, chunk);
                        else
                            seq.setChunk(chunk);

                        // Once a restore step has deactivated the state, the remaining chunks are
                        // skipped.
                        if (!seq.isActive())
                            break;

                        // v3 chunks are read from their own reference, and v2 chunks from the
                        // single v2 full file, which must exist.
                        if (chunk.isV3())
                        { // v3
                            context.writeCache(context.getReference(chunk, file), seq);
                        }
                        else if (v2Full != null)
                        { // v2
                            context.writeCache(context.getSource(v2Full), seq);
                        }
                        else
                            throw new RuntimeException("[ChunkedFileRestoreTask.run]"
                                + " No v2 full file reference found");
                    }
                }
                finally
                {
                    reader.close();
                }
            }
            else
            {
                // Without sequential writing, the v2 full copy is written first. Then each chunk
                // of the listing opened without references is written from its own reference.
                if (v2Full != null)
                {
                    context.logVerbose("[" + hashCode() + "][MixV2ChunkRestore] "
                        + file.getPath() + " (" + file.getSize() + ")");
                    context.writeCache(context.getSource(v2Full), null);
                }
                else
                    context.logVerbose("[" + hashCode() + "][ChunkRestore] "
                        + file.getPath() + " (" + file.getSize() + ")");

                FileInfo reader = context.openChunks(file, false);
                try
                {
                    while (reader.hasNext())
                    {
                        if (isCancelled())
                            throw new InterruptedException();

                        RestoreChunk chunk = reader.nextChunk();
                        context.writeCache(context.getReference(chunk, file), null);
                    }
                }
                finally
                {
                    reader.close();
                }
            }
        }
        catch (Throwable t)
        {
            if (!(t instanceof InterruptedException))
                context.logException(t);
        }
    }

    @Override
    public String toString()
    {
        return "[ChunkedFileRestoreTask] file = " + file.getFullName();
    }
}
