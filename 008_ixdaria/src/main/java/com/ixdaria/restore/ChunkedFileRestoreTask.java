/*
 * Restores one file whose content is split across chunks, handing the work to the manager's
 * restoreSequence one source at a time. It first scans the file's reference set: any chunked
 * reference marks the file as chunked, and at most one full reference is allowed. Without a
 * chunked reference the manager restores the whole file directly. For sequenced files, a single
 * RestoreSequence is moved from chunk to chunk; v3 chunks come from their own source and other
 * chunks from the full reference, and the loop stops once the sequence is deactivated. Otherwise
 * any full reference is restored first, without a sequence, followed by each chunk from its own
 * source.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CancellableTask;

import java.util.ArrayList;

public class ChunkedFileRestoreTask implements CancellableTask
{
    private ChunkedRestoreManager  manager;
    private FileEntry              file;
    private boolean                cancelled = false;

    protected ChunkedFileRestoreTask( ChunkedRestoreManager manager, FileEntry file )
    {
        this.manager = manager;
        this.file = file;
    }

    @Override
    public void cancel()
    {
        this.cancelled = true;
    }

    private boolean isCancelled()
    {
        return cancelled || manager.isAborted();
    }

    @Override
    public void run()
    {
        try
        {
            // Check & Collect reference files
            boolean hasV2Chunk = false;
            FileEntry fullRef = null;
            DownloadFileSet dfs = manager.openReader( file );
            // The reader's file list is cast unchecked to a list of FileEntry.
            for (FileEntry reference : (ArrayList<FileEntry>) dfs.getRestoreFiles())
            {
                if (reference.isChunkedFile())
                    hasV2Chunk = true;
                else if (reference.isFull() || reference.isFullV2())
                {
                    // A second full or full-v2 reference ends the task with an error through
                    // onError.
                    if (fullRef != null)
                    {
                        throw new RuntimeException("[ChunkedFileRestoreTask.run] More than 1 v2 full file is found");
                    }
                    fullRef = reference;
                }
            }

            // With no chunked reference, the chunk paths below are skipped and the manager
            // restores the file in one call.
            if (!hasV2Chunk)
            {
                manager.log("[" + hashCode() + "][PureV2ChunkRestore] " + file.getFullPath() + " (" + file.getSize() + ")");
                manager.restoreFile(file);
            }
            else
            {
                // log every chunk of the file in debug mode
                if (manager.isDebugEnabled())
                {
                    // Debug-only pass over a separate iterator that only logs; for example, a
                    // chunk at offset 4096 with length 1024 logs next = 5120.
                    ChunkIterator iterator = manager.openChunkIterator(file, true);
                    try
                    {
                        while (iterator.hasNext())
                        {
                            ChunkEntry chunk = iterator.nextEntry();
                            manager.log("[" + hashCode() + "][ChunkedFileRestoreTask.chunk] " +
                                              "[file = " + file.getFullPath() + ", fox = " + chunk.getFileOffset() + ", len = " + chunk.getLength() +
                                              ", next = " + (chunk.getFileOffset() + chunk.getLength()) +"], " +
                                              "[cid = " + chunk.getChunkId() + ", fid = " + chunk.getFileId() + "], " +
                                              "[v3 = " + chunk.isV3() +"]");
                        }
                    }
                    finally
                    {
                        iterator.close();
                    }
                }
                if (manager.isSequenced(file))
                {
                    if (fullRef != null)
                        manager.log("[" + hashCode() + "][MixV2ChunkRestore][SeqW] " + file.getFullPath() + " (" + file.getSize() + ")");
                    else
                        manager.log("[" + hashCode() + "][ChunkRestore][SeqW] " + file.getFullPath() + " (" + file.getSize() + ")");

                    RestoreSequence sequence = null;
                    ChunkIterator iterator = manager.openChunkIterator(file, true);
                    try
                    {
                        while (iterator.hasNext())
                        {
                            if (isCancelled())
                            {
                                throw new InterruptedException();
                            }
                            ChunkEntry chunk = iterator.nextEntry();
                            // The sequence is created from the first chunk and then moved along
                            // with setChunk, so its active flag carries over between chunks.
                            if (sequence == null)
                            {
                                sequence = new RestoreSequence(file, chunk);
                            }
                            else
                            {
                                sequence.setChunk(chunk);
                            }

                            // A sequence deactivated by a failed restore step ends the loop for
                            // the rest of the chunks.
                            if (!sequence.isActive())
                            {
                                break;
                            }
                            if (chunk.isV3())
                                manager.restoreSequence(manager.createSourceFor(chunk, file), sequence);
                            else
                            {
                                // Non-v3 chunks can only be served from the full reference, so
                                // without one the task fails through onError.
                                if (fullRef == null)
                                    throw new RuntimeException("[ChunkedFileRestoreTask.run] No v2 full file reference found");
                                manager.restoreSequence(manager.findFullFileSource(fullRef), sequence);
                            }
                        }
                    }
                    finally
                    {
                        iterator.close();
                    }
                }
                else
                {
                    if (fullRef != null)
                    {
                        manager.log("[" + hashCode() + "][MixV2ChunkRestore] " + file.getFullPath() + " (" + file.getSize() + ")");
                        // The full reference is restored first with no sequence, before any chunk
                        // is restored.
                        manager.restoreSequence(manager.findFullFileSource(fullRef), null);
                    }
                    else
                        manager.log("[" + hashCode() + "][ChunkRestore] " + file.getFullPath() + " (" + file.getSize() + ")");
                    // The chunk iterator here is opened with the v3 flag false, unlike the
                    // sequenced path.
                    ChunkIterator iterator = manager.openChunkIterator(file, false);
                    try
                    {
                        while (iterator.hasNext())
                        {
                            if (isCancelled())
                            {
                                throw new InterruptedException();
                            }
                            ChunkEntry chunk = iterator.nextEntry();
                            manager.restoreSequence(manager.createSourceFor( chunk, file), null);
                        }
                    }
                    finally
                    {
                        iterator.close();
                    }
                }
            }
        }
        catch ( Throwable t )
        {
            // Cancellation ends the task quietly; any other failure goes to onError.
            if ( ! ( t instanceof InterruptedException ) )
            {
                manager.onError( t );
            }
        }
    }

    @Override
    public String toString()
    {
        return "[ChunkedFileRestoreTask] file = " + file.getPath();
    }
}
