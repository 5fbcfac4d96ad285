/*
 * Restores the data of one backup source as a cancellable task, writing each chunk's bytes into
 * the restore files its blocks belong to and, when a cache group is given, also feeding or reading
 * a shared chunk cache. run() first waits on the cache group. It then either handles the single
 * block held by the sequence or walks every chunk of the source. For each chunk, processChunk
 * picks the wanted blocks, writeChunkData fills the shared buffer from the cache or the source and
 * writes it out, and handleChunkResult hands the buffer to the cache handler. On success the
 * group's additions are committed, and on any error they are deleted.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CancellableTask;
import com.ixdaria.afc.util.Idle;

import java.io.IOException;
import java.sql.SQLException;

import lombok.SneakyThrows;

public class BakFileRestoreTask implements CancellableTask
{
    private RestoreEventHandlerBase taskContext;
    private ChunkSource source;
    /**
     * Optional; when set, its tryStart gates all work, its file and block drive the single-block
     * path, and it is marked failed on any write or lookup error.
     */
    private ResultHandler sequence;
    /**
     * Checked together with taskContext.isStopped() before every chunk, every block and every
     * round of the cache wait loop.
     */
    private boolean cancelled = false;
    /**
     * The runtime type selects the path: a WriterGroup returns at once from waitForCacheReady and
     * forces the iterator path, a ReaderGroup makes the task poll until its record is ready, and
     * null disables cache handlers entirely.
     */
    private CacheGroup writer;
    /**
     * Optional LRU map from buildCacheKey to the backup-side FileEntry, used by getCachedChunk;
     * null sends every lookup to taskContext.
     */
    private LruCache chunkCache;
    /**
     * Same key scheme as chunkCache but holds the restore-side FileEntry, used by getRestoreFile.
     */
    private LruCache fileCache;

    protected BakFileRestoreTask(RestoreEventHandlerBase ctx, ChunkSource src, ResultHandler seq, CacheGroup sw, LruCache cc, LruCache fc)
    {
        taskContext = ctx;
        source = src;
        sequence = seq;
        writer = sw;
        chunkCache = cc;
        fileCache = fc;
    }

    @Override
    public void cancel()
    {
        cancelled = true;
    }

    private boolean isCancelled()
    {
        return cancelled || taskContext.isStopped();
    }

    @Override
    public void run()
    {
        // Trace output throughout this class is emitted only when taskContext.hasFailed() returns
        // true.
        if (taskContext.hasFailed())
        {
            taskContext.logDebug("[" + hashCode() + "][BakFileRestoreTask.run] [src = " + source.describe() + "]");
        }

        try
        {
            // A false result means the sequence declined to start, so no data is processed,
            // although the commit below still runs.
            if (waitForCacheReady())
            {
                DataBuffer data = new DataBuffer();

                // The single-block path is taken only with a sequence and no WriterGroup;
                // restoreFile is forced true, so the selection and cache-acceptance checks in
                // processChunk do not apply.
                if (sequence != null && !(writer instanceof WriterGroup))
                {
                    ChunkInfo chunk = new RestoreFileChunkInfo(sequence.block).toChunkInfo();
                    CacheChunkHandler handler = createHandler(chunk);

                    // One buffer is reused for every chunk; reset sizes it to the chunk, with the
                    // offset narrowed to int.
                    data.reset((int) chunk.getOffset(), chunk.getSize());

                    writeChunkData(sequence.file, sequence.block, chunk, data, true, handler);

                    handleChunkResult(handler, data);
                }
                else
                {
                    // The iterator is closed in finally even when cancellation throws
                    // InterruptedException mid-loop.
                    ChunkIterator itr = source.openIterator();

                    try
                    {
                        while (itr.hasNext())
                        {
                            if (isCancelled())
                            {
                                throw new InterruptedException();
                            }

                            ChunkInfo chunk = itr.nextChunk();
                            CacheChunkHandler handler = createHandler(chunk);

                            data.reset((int) chunk.getOffset(), chunk.getSize());

                            // handle each chunk in the block with writing to output stream
                            processChunk(chunk, data, handler);

                            // After processChunk the buffer holds the chunk data if any block
                            // needed it, and the handler consumes it here.
                            handleChunkResult(handler, data);
                        }
                    }
                    finally
                    {
                        itr.close();
                    }
                }
            }

            if (writer != null)
            {
                writer.commitAdd();
            }
        }
        catch (Throwable t)
        {
            // Any failure, including cancellation raised as InterruptedException, deletes the
            // cache group's pending additions and marks the sequence failed; only non-interrupt
            // errors are reported.
            try
            {
                // clear resources
                if (writer != null)
                {
                    writer.commitDelete();
                }
            }
            catch (Throwable e)
            {
                taskContext.logDebug(t.getMessage());
            }

            if (sequence != null)
            {
                sequence.markFailed();
            }

            // report the error unless interrupted
            if (!(t instanceof InterruptedException))
            {
                taskContext.logError(t);
            }
        }
        finally
        {
            try
            {
                // The source is closed on every exit path; a close failure is only logged.
                source.close();
            }
            catch (IOException e)
            {
                if (taskContext.hasFailed())
                {
                    e.printStackTrace();
                }

                taskContext.logDebug(e.getMessage());
            }
        }
    }

    private CacheChunkHandler createHandler(ChunkInfo chunk) throws SQLException
    {
        // Returns null when there is no cache group, which every caller treats as no caching; the
        // chunk id is narrowed to int for the key.
        return (writer != null) ? writer.createHandler(new ChunkKey(chunk.getGroupKey(), (int) chunk.getChunkId())) : null;
    }

    private void handleChunkResult(CacheChunkHandler handler, DataBuffer data) throws IOException, SQLException
    {
        if (handler != null)
        {
            // The handler consumes the filled buffer and returns an action, which, together with
            // the buffer size, adjusts the group's tracked size.
            ChunkAction action = handler.readChunk(data);

            if (writer != null)
            {
                writer.adjustSize(action, data.getSize());
            }
        }
    }

    private void processChunk(ChunkInfo chunk, DataBuffer data, CacheChunkHandler handler)
        throws IOException, InterruptedException, SQLException
    {
        if (taskContext.hasFailed())
        {
            taskContext.logDebug("[" + hashCode() + "][BakFileRestoreTask.process] [src = " + source.describe() + "], [cid = " + chunk.getChunkId() + ", cox = " +
                          chunk.getOffset() + ", csz = " + chunk.getSize() + "]");
        }

        BackupSetInfo fs = source.getContext();
        // Iterates the blocks stored in this chunk, each mapping a slice of the chunk to a file
        // offset.
        ChunkFileIterator iterator = taskContext.openBlockSource(fs, chunk);

        try
        {
            while (iterator.hasNext())
            {
                if (isCancelled())
                {
                    throw new InterruptedException();
                }

                BlockInfo block = iterator.nextBlock();
                // Null comes back both for a missing entry and for a failed lookup (already
                // logged), so such blocks are skipped silently.
                FileEntry info = getCachedChunk(fs, block);

                if (info == null)
                {
                    // chunk info not found
                    continue;
                }
                else if (!taskContext.isSelected(info))
                {
                    continue;
                }

                // check if need to write to cache
                boolean withCache = handler != null && handler.accepts(info);

                // open is called for every accepted block, before it is known whether the block
                // will be written.
                if (withCache)
                {
                    // open cache for output
                    handler.open();
                }

                // check if need to write to destination files
                boolean restoreFile = isChunkWanted(info, block);

                // bypass if no need to write for both cache and destination files
                if (!restoreFile && !withCache)
                {
                    continue;
                }
                else
                {
                    // restoreFile tells writeChunkData whether to write the destination file or
                    // only fill the buffer for the cache.
                    writeChunkData(getRestoreFile(fs, block), block, chunk, data, restoreFile, handler);
                }
            }
        }
        finally
        {
            iterator.close();
        }
    }

    private void writeChunkData(FileEntry file, BlockInfo block, ChunkInfo chunk, 
                                DataBuffer data, boolean restoreFile, CacheChunkHandler handler)
        throws IOException, SQLException
    {
        // dsz only feeds the trace message.
        int dsz = chunk.getSize();

        if (taskContext.hasFailed())
        {
            taskContext.logDebug("[" + hashCode() + "][BakFileRestoreTask.process2] [src = " + source.describe() + "], [file = " + file.getPath() + ", fox = " +
                          block.getFileOffset() + ", fsz = " + dsz + "]");
        }

        // check if need to read from cache
        if (restoreFile && handler instanceof CacheReader)
        {
            ((CacheReader) handler).read(data);
        }
        // check if need to read from bak file or write to cache
        else if (restoreFile || handler instanceof CacheWriter)
        {
            // read chunk data from source
            readChunk(chunk, block, data);
        }
        else
        {
            // nothing to read
            return;
        }

        // bypass if not required to write to destination files
        if (!restoreFile)
        {
            return;
        }

        // The handler is closed only on the write path, because a cache-only block returns earlier
        // with the handler still open.
        if (handler != null)
        {
            // close cache for input output
            handler.close();
        }

        // check to see if source is not available
        if (data.isCorrupted())
        {
            // check if need to skip restore file
            if (!taskContext.isContinueWithCorruption(file, data.getCorruptionReason()))
            {
                // skip restore file
                return;
            }
        }

        // open restore file stream
        CacheTask os = taskContext.openWriter(file);

        // A null writer means this file is skipped, and closeWriter is not called for it.
        if (os == null)
        {
            return;
        }

        // The error is handed to closeWriter so it can finish the file knowing whether the write
        // failed.
        Throwable error = null;

        try
        {
            if (taskContext.hasFailed())
            {
                taskContext.logDebug("[" + hashCode() + "][BakFileRestoreTask.write], [src = " + source.describe() + "], [file = " + file.getPath() +
                              ", fox = " + block.getFileOffset() + ", len = " + data.getSize() + "]");
            }

            // write data to restore file
            os.writeChunk(block.getFileOffset(), data);
        }
        catch (Throwable t)
        {
            // Write errors are not rethrown; the sequence is marked failed, the error is logged,
            // and the task moves on to the next block.
            if (sequence != null)
            {
                sequence.markFailed();
            }

            error = t;

            // throw exception to next level if any error
            taskContext.logError(new Exception(Messages.bundle.getMessage("RESTORE_MGR_ERROR",file.getPath(), t.getMessage())));

            // log the failure
            taskContext.logDebug("Fail to write '" + file.getPath() + "'. Reason=" + ExceptionFormatter.format(t, taskContext.hasFailed()));
        }
        finally
        {
            // closeWriter runs after every successful openWriter, whether or not the write threw.
            taskContext.closeWriter(file, chunk, os, error);
        }
    }

    /**
     * read chunk data from backup source
     * 
     * @param chunk
     * @param data
     */
    private void readChunk(ChunkInfo chunk, BlockInfo block, DataBuffer data)
    {
        // Check whether the data block has been read
        if (data.isInUse())
        {
            // Returning here reuses the buffer's current content, including any corruption mark,
            // for later blocks of the same chunk.
            return;
        }

        KeyRequestHandler keyHandler = taskContext.getKeyRequestHandler();

        // file information for reading checksum
        FileEntry file = getRestoreFile(source.getContext(), block);
        // This check sits outside the try below, so a missing file propagates as an exception
        // instead of marking the buffer corrupted.
        if (file == null)
        {
            throw new RuntimeException("[BakFileRestoreTask.read] Restore file cannot be null");
        }

        try
        {
            int sz = source.extractChunkData(chunk, keyHandler, data);

            // The mismatch is thrown into the catch below, so extracting, for example, 4000 bytes
            // into a buffer sized 4096 marks the buffer corrupted instead of failing the task.
            if (sz != data.getSize())
            {
                throw new Exception("Un-expected reading fault on '" + source.describe() + "'. Reason = 'ReadSize: " + sz + "', ExpectedSize: " + data.getSize() + "'");
            }

            //
            // =========== compare block to make sure data is correct ===========
            //
            if (taskContext.isVerifyChecksum() && !source.isSameBlock(data, block))
            {
                data.markCorrupted("Checksum not match on '" + source.describe() + "'. Chunk: " + block.toString());
            }
        }
        catch (Throwable t)
        {
            // Read errors never propagate; the buffer is marked corrupted, and writeChunkData then
            // asks isContinueWithCorruption whether to write it anyway.
            if (taskContext.hasFailed())
            {
                t.printStackTrace();
            }
            
            data.markCorrupted("Read chunk data failed on '" + source.describe() + "'. Chunk:" + block.toString() + " File:" + file.toString() +
                               " Reason=" + ExceptionFormatter.format(t, true));
        }
    }

    @SneakyThrows
    private boolean waitForCacheReady()
    {
        // check if chunks need to be written other files
        if (sequence != null && !sequence.tryStart())
        {
            // Returning false here makes run() skip all chunk processing.
            return false;
        }

        if (writer instanceof WriterGroup)
        {
            if (taskContext.hasFailed())
            {
                if (sequence != null)
                {
                    taskContext.logDebug("[" + hashCode() + "][SeqW] New cache writer for seq '" + source.describe() + "' (" + sequence.file.getPath() + ")");
                }
                else
                {
                    taskContext.logDebug("[" + hashCode() + "] New cache writer for '" + source.describe() + "'");
                }
            }

            // do not need to wait if the new cache writer is ready
            return true;
        }
        else if (writer instanceof ReaderGroup)
        {
            // Polls the cache record once per second until it is ready; an inactive record aborts
            // the task, and cancellation is checked every round.
            Idle idle = new Idle();

            while (true)
            {
                if (isCancelled())
                {
                    throw new InterruptedException();
                }

                // The record is fetched fresh every round so that status changes made elsewhere
                // are seen.
                CacheRecord bak = ((ReaderGroup) writer).getInfo();

                if (taskContext.hasFailed())
                {
                    if (sequence != null)
                    {
                        taskContext.logDebug("[" + hashCode() + "][SeqW] Wait cache ready for '" + source.describe() + "' (" + sequence.file.getPath() + ")");
                    }
                    else
                    {
                        taskContext.logDebug("[" + hashCode() + "] Wait cache ready for '" + source.describe() + "'");
                    }
                }

                // check if need to continue
                if (!bak.isActive())
                {
                    throw new Exception("Cache is not active");
                }
                else if (bak.isReady())
                {
                    // use cache to write destination files
                    return true;
                }

                // wait until cache is available or when task failed for any reason
                idle.sleep(1000);
            }
        }
        else
        {
            // do not need to wait
            return true;
        }
    }

    /**
     * The sequence's own file is returned without a lookup when its id matches the block's;
     * otherwise fileCache, if present, memoizes taskContext.getRestoreFile. A failure marks the
     * sequence failed, is logged and yields null.
     */
    private FileEntry getRestoreFile(BackupSetInfo fs, BlockInfo block)
    {
        try
        {
            if (sequence != null && sequence.file.getFileId() == block.getFileId())
            {
                return sequence.file;
            }
            else if (fileCache != null)
            {
                String key = buildCacheKey(fs, block);
                FileEntry value = (FileEntry) fileCache.get(key);

                if (value != null)
                {
                    return value;
                }

                value = taskContext.getRestoreFile(fs, block);

                fileCache.put(key, value);

                return value;
            }
            else
            {
                return taskContext.getRestoreFile(fs, block);
            }
        }
        catch (Throwable t)
        {
            if (sequence != null)
            {
                sequence.markFailed();
            }

            taskContext.logError(t);

            return null;
        }
    }

    /**
     * Returns the backup-side entry used for selection; errors are logged and turned into null,
     * which processChunk treats as skip this block.
     */
    private FileEntry getCachedChunk(BackupSetInfo fs, BlockInfo block)
    {
        try
        {
            if (chunkCache != null)
            {
                String key = buildCacheKey(fs, block);
                FileEntry value = (FileEntry) chunkCache.get(key);

                if (value != null)
                {
                    return value;
                }

                value = taskContext.getBackupFileInfo(fs, block);

                chunkCache.put(key, value);

                return value;
            }
            else
            {
                return taskContext.getBackupFileInfo(fs, block);
            }
        }
        catch (Throwable t)
        {
            taskContext.logError(t);

            return null;
        }
    }

    /**
     * The key is the file id followed by the set's prefix, so file id 42 with prefix s1 gives 42s1
     * and, without a prefix, just 42; both LRU caches share this scheme.
     */
    private String buildCacheKey(BackupSetInfo fs, BlockInfo block)
    {
        String key = null;
        String prefix = fs.getKeyPrefix();

        if (prefix != null)
        {
            key = block.getFileId() + prefix;
        }
        else
        {
            key = Long.toString(block.getFileId());
        }

        return key;
    }

    private boolean isChunkWanted(CacheCondition chunk, BlockInfo block)
    {
        // A sequence, when present, alone decides which blocks are written; otherwise
        // taskContext.isRelatedFile does.
        return (sequence != null) ? sequence.isWanted(chunk, block) : taskContext.isRelatedFile(chunk, block);
    }

    @Override
    public String toString()
    {
        return "[BakFileRestoreTask] source = " + source.describe();
    }
}
