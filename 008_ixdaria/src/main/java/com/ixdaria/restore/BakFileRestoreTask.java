/*
 * Restores file data from one backup source: either a single chunk named by a restore sequence, or
 * every chunk group that the source's block iterator yields. When a cache writer is present, each
 * group can also be written to it as a block. run first waits on the cache in prepareCache, then
 * for each group allocates a RestoreBuffer and walks the group's chunk entries. readEntry reads
 * the data with node failover, and restoreEntry hands it to the manager's per-file writer. The
 * cache writer is committed on success and rolled back on any throwable, and the source is closed
 * in every case. Cancellation is checked between groups and entries and ends the task as an
 * InterruptedException, which is not reported as an error.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CancellableTask;
import com.ixdaria.afc.util.Idle;

import java.io.IOException;
import java.sql.SQLException;

public class BakFileRestoreTask implements CancellableTask
{
    /**
     * Supplies the lookups, checks, writers and error and log sinks used at every step, and its
     * abort state also counts as cancellation.
     */
    private RestoreManager  manager;
    /**
     * Source the blocks are read from; it is closed at the end of run whatever the outcome.
     */
    private BlockWriter2    source;
    /**
     * When non-null, restores are matched against this file and chunk, and the task deactivates it
     * on any failure so later steps of the sequence stop.
     */
    private RestoreSequence sequence;
    /**
     * Set by cancel and checked, together with the manager's abort state, at each loop step and
     * while waiting for the cache.
     */
    private boolean         cancelled = false;
    /**
     * May be null, in which case no blocks are opened or written and nothing is committed or
     * rolled back.
     */
    private CacheWriter     cacheWriter;

    protected BakFileRestoreTask( RestoreManager manager, BlockWriter2 source, RestoreSequence sequence, CacheWriter cacheWriter )
    {
        this.manager = manager;
        this.source = source;
        this.sequence = sequence;
        this.cacheWriter = cacheWriter;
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
        if ( manager.isDebugEnabled() )
        {
            manager.log( "[" + hashCode() + "][BakFileRestoreTask.run] [src = " + source.getName() + "]" );
        }

        try
        {
            // prepareCache returns false only for an inactive sequence; the restore is then
            // skipped, but the cache writer is still committed below.
            if ( prepareCache() )
            {
                RestoreBuffer buffer = new RestoreBuffer();
                // Single-chunk path: taken only with a sequence and a cache writer that is not a
                // CacheWriterNew; with a CacheWriterNew the whole source is iterated even when a
                // sequence is set.
                if ( sequence != null && ! ( cacheWriter instanceof CacheWriterNew ) )
                {
                    ChunkGroup group = sequence.chunk.getChunkGroup();
                    BlockWriter writer = createWriter( group );

                    buffer.allocate( group.getChunkSize(), group.getFileSize() );
                    // The sequence's own chunk is always restored, so toRestore is passed as true
                    // without consulting canReuse.
                    restoreEntry( sequence.file, sequence.chunk, group, buffer, true, writer );
                    writeBlock( writer, buffer );
                }
                else
                {
                    BlockIterator iterator = source.openBlockIterator();
                    try
                    {
                        while ( iterator.hasNext() )
                        {
                            if ( isCancelled() )
                            {
                                throw new InterruptedException();
                            }
                            ChunkGroup group = iterator.nextGroup();
                            BlockWriter writer = createWriter( group );

                            // One buffer is reused for every group; allocate sizes it to the
                            // current group's chunk size and file size before the entries are
                            // processed.
                            buffer.allocate( group.getChunkSize(), group.getFileSize() );
                            processChunkEntries( group, buffer, writer );
                            writeBlock( writer, buffer );
                        }
                    }
                    finally
                    {
                        // Closed here so the iterator is released on cancellation and on errors as
                        // well.
                        iterator.close();
                    }
                }
            }
            if ( cacheWriter != null )
            {
                cacheWriter.commit();
            }
        }
        catch ( Throwable t )
        {
            // A rollback failure is only logged, so the original throwable is still reported
            // below.
            try
            {
                if ( cacheWriter != null )
                {
                    cacheWriter.rollback();
                }
            }
            catch ( Throwable inner )
            {
                manager.log(t.getMessage());
            }
            if ( sequence != null )
            {
                sequence.deactivate();
            }
            // Cancellation is an expected exit and is not passed to onError.
            if ( ! ( t instanceof InterruptedException ) )
            {
                manager.onError( t );
            }
        }
        finally
        {
            try
            {
                source.close();
            }
            catch ( IOException e )
            {
                if ( manager.isDebugEnabled() )
                {
                    e.printStackTrace();
                }
                manager.log(e.getMessage());
            }
        }
    }

    private BlockWriter createWriter(ChunkGroup group) throws SQLException
    {
        // The block key combines the group key with the chunk id narrowed to int; with no cache
        // writer the writer is null and writeBlock does nothing.
        return cacheWriter != null ? cacheWriter.openBlock( new BlockKey( group.getKey(), (int) group.getChunkId() ) ) : null;
    }

    private void writeBlock(BlockWriter writer, RestoreBuffer buffer) throws IOException, SQLException
    {
        if ( writer != null )
        {
            WriteResult result = writer.write( buffer );
            if ( cacheWriter != null )
            {
                // The cache writer is told the write result together with the buffer's raw bytes
                // and length.
                cacheWriter.onBlockWritten( result, buffer.getData(), buffer.getLength() );
            }
        }
    }

    /**
     * Walks every chunk entry of one group. Entries whose file cannot be resolved or that the
     * manager rejects are skipped. Each remaining entry is restored when canReuse accepts it, and
     * it is still passed on when its file is already cached in the block.
     */
    private void processChunkEntries(ChunkGroup group, RestoreBuffer buffer, BlockWriter writer)
                    throws IOException, InterruptedException, SQLException
    {
        if (manager.isDebugEnabled())
        {
            manager.log("[" + hashCode() + "][BakFileRestoreTask.process] [src = " + source.getName() + "], " +
                              "[cid = " + group.getChunkId() + ", cox = " + group.getChunkOffset() + ", csz = " + group.getChunkSize() + "]");
        }
        ChunkIterator chunkIterator = manager.createChunkIterator(group);
        try
        {
            while (chunkIterator.hasNext())
            {
                if (isCancelled())
                {
                    throw new InterruptedException();
                }
                ChunkEntry entry = chunkIterator.nextEntry();
                FileEntry file = resolveFile(entry);
                if (file == null)
                {
                    continue;
                }
                if (!manager.checkFile(file))
                {
                    continue;
                }
                // A file counts as cached only when there is a block writer and that writer
                // reports it cached.
                boolean inCache = writer != null? writer.isCached(file) : false;
                if (inCache)
                {
                    writer.markCached();
                }
                boolean toRestore = canReuse(file, entry);
                // A cached entry that canReuse rejects is still passed on with toRestore false, so
                // restoreEntry may read it for the block without writing the file.
                if (toRestore || inCache)
                {
                    restoreEntry(file, entry, group, buffer, toRestore, writer);
                }
            }
        }
        finally
        {
            chunkIterator.close();
        }
    }

    /**
     * Fills the buffer and, when toRestore is set, writes it to the file at the entry's offset.
     * Write failures are reported and logged but not rethrown, so the caller goes on with the next
     * entry.
     */
    private void restoreEntry(FileEntry file, ChunkEntry entry, ChunkGroup group, RestoreBuffer buffer, boolean toRestore, BlockWriter writer)
                    throws IOException, SQLException
    {
        int offset = group.getChunkSize();
        int size = group.getFileSize();
        if (manager.isDebugEnabled())
        {
            manager.log("[" + hashCode() + "][BakFileRestoreTask.process2] [src = " + source.getName() + "], " +
                              "[file = " + file.getFullPath() + ", fox = " + entry.getFileOffset() + ", fsz = " + size + "]");
        }
        // A BlockWriterWithSeq fills the buffer itself when restoring; otherwise the source is
        // read when restoring or when the writer is a BlockWriterWithRead; any other case does
        // nothing.
        if (toRestore && writer instanceof BlockWriterWithSeq)
            ((BlockWriterWithSeq)writer).fillBuffer(buffer);
        else if (toRestore || writer instanceof BlockWriterWithRead)
            readEntry(group, entry, buffer);
        else
            return;
        // Entries read only for the cache block stop here, after the read.
        if (!toRestore)
            return;
        if (writer != null)
        {
            writer.markRestored();
        }
        // A file name recorded in the buffer that the manager does not accept for this file skips
        // the write.
        if (buffer.hasFileName() && ! manager.checkFileName( file, buffer.getFileName() ))
        {
            return;
        }

        FileWriter2 fileWriter = manager.openWriter(file);
        // A null writer means the manager declined this file, so nothing is written and
        // onWriteDone is not called.
        if (fileWriter == null)
        {
            return;
        }

        Throwable err = null;
        try
        {
            if (manager.isDebugEnabled())
            {
                manager.log("[" + hashCode() + "][BakFileRestoreTask.write], [src = " + source.getName() + "], " +
                                  "[file = " + file.getFullPath() + ", fox = " + entry.getFileOffset() + ", len = " + buffer.getLength() + "]");
            }
            fileWriter.write(entry.getFileOffset(), buffer);
        }
        catch (Throwable e)
        {
            // The failure deactivates the sequence and is reported as a localized error and a log
            // line, but is not rethrown.
            if (sequence != null)
            {
                sequence.deactivate();
            }
            err = e;
            manager.onError(new Exception(RestoreMessages.bundle.getMessage("RESTORE_MGR_ERROR", file.getFullPath(), e.getMessage())));
            manager.log("Fail to write '" + file.getFullPath() + "'. Reason=" + ErrorFormatter.format(e, manager.isDebugEnabled()));
        }
        finally
        {
            // Called after every attempted write, with err null on success; the offset argument is
            // the group's chunk size and the length is the group's file size.
            manager.onWriteDone(file, offset, size, fileWriter, err);
        }
    }

    /**
     * Reads the group's data into the buffer at most once, trying nodes in the order given by the
     * retry handler. A final failure is stored as the buffer's error instead of being thrown.
     */
    private void readEntry(ChunkGroup group, ChunkEntry entry, RestoreBuffer buffer)
    {
        // Entries of the same group share one buffer, so only the first entry that needs the data
        // triggers the read.
        if (buffer.isRead())
        {
            // already read this block
            return;
        }

        ChunkRestorer h = manager.getRetryHandler();
        // This check sits outside the retry handling, so the exception leaves readEntry and ends
        // the task's run.
        if (resolveFile(entry) == null)
        {
            throw new RuntimeException("[BakFileRestoreTask.read] Restore file cannot be null");
        }

        RingNode node = h.firstNode();
        try
        {
            while (true)
            {
                try
                {
                    int readSize = source.read(group, node.getName(), buffer);
                    // A short read is treated like any other failure, so it also moves to the next
                    // node.
                    if (readSize != buffer.getLength())
                    {
                        Exception err = new Exception("Un-expected reading fault on '" + source.getName() + "'. " +
                                                                   "Reason = '" +
                                                                   "ReadSize: " + readSize + "', " +
                                                                   "ExpectedSize: " + buffer.getLength() + "'");
                        throw err;
                    }
                    if (manager.isChecksumEnabled())
                    {
                        // A checksum mismatch is recorded on the buffer and is not retried on
                        // another node.
                        if (!source.verifyChecksum(buffer, entry))
                        {
                            buffer.setError("Checksum not match");
                        }
                    }
                    break;
                }
                catch (Throwable tt)
                {
                    // retry on the next node, if there is one
                    String nextab = h.nextNodeName(tt, null);
                    // The handler picks the next node from the failure; a null or empty name means
                    // no node is left, and the failure is rethrown to the outer catch.
                    if ((nextab == null) || "".equals(nextab))
                    {
                        throw tt;
                    }
                    node = h.switchNode(nextab, node);
                }
            }
        }
        catch (Throwable t)
        {
            if (manager.isDebugEnabled())
            {
                t.printStackTrace();
            }
            // The read failure is kept only as the buffer's error message, and the caller
            // continues.
            buffer.setError(t.getMessage());
        }
    }

    /**
     * Returns false only when the sequence is already inactive. A CacheWriterNew needs no wait and
     * is only logged. A CacheWriterWaiting is polled once a second until its cache state is ready;
     * it throws when the state is inactive or the task is cancelled.
     */
    private boolean prepareCache() throws Exception
    {
        if (sequence != null && !sequence.isActive())
        {
            return false;
        }
        if (cacheWriter instanceof CacheWriterNew)
        {
            if (manager.isDebugEnabled())
            {
                if (sequence != null)
                    manager.log( "[" + hashCode() + "][SeqW] New cache writer for seq '" + source.getName() + "' (" + sequence.file.getFullPath() + ")" );
                else
                    manager.log( "[" + hashCode() + "] New cache writer for '" + source.getName() + "'" );
            }
        }
        else if (cacheWriter instanceof CacheWriterWaiting)
        {
            Idle idle = new Idle();
            CacheState cacheState;
            while (true)
            {
                if (isCancelled())
                {
                    throw new InterruptedException();
                }
                cacheState = ((CacheWriterWaiting) cacheWriter).getCacheState();
                if (manager.isDebugEnabled())
                {
                    if (sequence != null)
                        manager.log( "[" + hashCode() + "][SeqW] Wait cache ready for '" + source.getName() + "' (" + sequence.file.getFullPath() + ")" );
                    else
                        manager.log( "[" + hashCode() + "] Wait cache ready for '" + source.getName() + "'" );
                }
                if (!cacheState.isActive())
                {
                    throw new Exception("Cache is not active");
                }
                if (cacheState.isReady())
                {
                    break;
                }
                // Polls once a second; each pass first checks for cancellation.
                idle.sleep(1000);
            }
        }
        return true;
    }

    /**
     * Looks up an entry's file. When the file has the sequence's id, the sequence's own FileEntry
     * is used instead, so later checks see that instance. Any lookup failure deactivates the
     * sequence, is reported and yields null, which makes callers skip the entry.
     */
    private FileEntry resolveFile(ChunkEntry entry)
    {
        try
        {
            FileEntry file = manager.findFile(entry);
            if (sequence != null && sequence.file.getId() == file.getId())
            {
                file = sequence.file;
            }
            return file;
        }
        catch (Throwable tt)
        {
            if (sequence != null)
            {
                sequence.deactivate();
            }
            manager.onError(tt);
        }
        return null;
    }

    /**
     * With a sequence, only the entry at the sequence's chunk offset in the same file path is
     * restored; otherwise the manager decides per file and chunk.
     */
    private boolean canReuse(FileEntry file, ChunkEntry entry)
    {
        if (sequence != null)
            return sequence.matches(file, entry);
        else
            return manager.checkChunk(file, entry);
    }

    @Override
    public String toString()
    {
        return "[BakFileRestoreTask] source = " + source.getName();
    }
}
