package com.ixdaria.restore;

import com.ixdaria.afc.util.CancellableRunnable;
import com.ixdaria.afc.util.Idle;

import java.io.IOException;
import java.sql.SQLException;

import lombok.SneakyThrows;

/**
 * Restores the chunks of one backup source, reading from the cache when a reader group is ready or
 * from the backup file otherwise, and filling the cache when a writer group is given.
 */
public class BakFileRestoreTask implements CancellableRunnable
{
    private RestoreEventHandlerBase taskContext;
    private RestoreTask source;
    private ResultHandler sequence;
    private boolean cancelled = false;
    private CacheGroup writer;
    private LruCache chunkCache;
    private LruCache fileCache;

    protected BakFileRestoreTask(RestoreEventHandlerBase ctx, RestoreTask src, ResultHandler seq, CacheGroup sw, LruCache cc, LruCache fc)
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
        // Checks both this task's flag and the shared stop state, so either one ends the loops.
        return cancelled || taskContext.isStopped();
    }

    @Override
    public void run()
    {
        if (taskContext.isDebug())
        {
            taskContext.log("[" + hashCode() + "][BakFileRestoreTask.run] [src = " + source.getName() + "]");
        }

        try
        {
            if (waitForCacheReady())
            {
                DataBuffer data = new DataBuffer();

                // A result sequence with a non-writer group restores only the single chunk of that
                // sequence's block; a writer must scan every chunk so the cache is complete.
                if (sequence != null && !(writer instanceof WriterGroup))
                {
                    BlockRange chunk = sequence.block.getChunk();
                    CacheChunkHandler handler = createHandler(chunk);

                    data.reset(chunk.getChunkSize(), chunk.getDataSize());

                    writeChunkData(sequence.file, sequence.block, chunk, data, true, handler);

                    handleChunkResult(handler, data);
                }
                else
                {
                    ChunkIterator itr = source.listChunks();

                    try
                    {
                        while (itr.hasNext())
                        {
                            if (isCancelled())
                            {
                                throw new InterruptedException();
                            }

                            BlockRange chunk = itr.nextChunk();
                            CacheChunkHandler handler = createHandler(chunk);

                            data.reset(chunk.getChunkSize(), chunk.getDataSize());

                            // handle each chunk in the block with writing to output stream
                            processChunk(chunk, data, handler);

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
                writer.commit();
            }
        }
        catch (Throwable t)
        {
            // Rollback errors are only logged so the original failure still gets marked and
            // reported.
            try
            {
                // clear resources
                if (writer != null)
                {
                    writer.rollback();
                }
            }
            catch (Throwable e)
            {
                // This logs the original error's message, not the rollback error's.
                taskContext.log(t.getMessage());
            }

            if (sequence != null)
            {
                sequence.markFailed();
            }

            // report the error unless interrupted
            if (!(t instanceof InterruptedException))
            {
                taskContext.reportError(t);
            }
        }
        finally
        {
            try
            {
                // The source is always closed, even after a rollback or when the cache never
                // became ready.
                source.close();
            }
            catch (IOException e)
            {
                if (taskContext.isDebug())
                {
                    e.printStackTrace();
                }

                taskContext.log(e.getMessage());
            }
        }
    }

    private CacheChunkHandler createHandler(BlockRange chunk) throws SQLException
    {
        // The chunk id is narrowed to int for the cache key; ids above Integer.MAX_VALUE would
        // wrap.
        return (writer != null) ? writer.openChunk(new ChunkKey(chunk.getSourceId(), (int) chunk.getChunkId())) : null;
    }

    private void handleChunkResult(CacheChunkHandler handler, DataBuffer data) throws IOException, SQLException
    {
        if (handler != null)
        {
            ChunkAction action = handler.readChunk(data);

            if (writer != null)
            {
                // Cache size is adjusted only after the handler has read the chunk, using the
                // buffer's final size.
                writer.adjustSize(action, data.getSize());
            }
        }
    }

    private void processChunk(BlockRange chunk, DataBuffer data, CacheChunkHandler handler)
        throws IOException, InterruptedException, SQLException
    {
        if (taskContext.isDebug())
        {
            taskContext.log("[" + hashCode() + "][BakFileRestoreTask.process] [src = " + source.getName() + "], [cid = " + chunk.getChunkId() + ", cox = " +
                          chunk.getChunkOffset() + ", csz = " + chunk.getChunkSize() + "]");
        }

        FileStore fs = source.getContext();
        ChunkSource iterator = taskContext.listBlocks(fs, chunk);

        try
        {
            while (iterator.hasNext())
            {
                if (isCancelled())
                {
                    throw new InterruptedException();
                }

                BlockInfo block = iterator.nextBlock();
                // Blocks whose file info cannot be found, or that are not selected, are skipped
                // without failing the chunk.
                ChunkHandler info = getCachedChunk(fs, block);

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

                // The cache is opened before the file check so a block may go to the cache even
                // when its file is not wanted.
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
                    writeChunkData(getRestoreFile(fs, block), block, chunk, data, restoreFile, handler);
                }
            }
        }
        finally
        {
            iterator.close();
        }
    }

    /**
     * Fills the buffer from the cache or the source, then writes it to the destination file; with
     * restoreFile false it only fills the cache.
     */
    private void writeChunkData(RestoreFile file, BlockInfo block, BlockRange chunk, 
                                DataBuffer data, boolean restoreFile, CacheChunkHandler handler)
        throws IOException, SQLException
    {
        int dsz = chunk.getDataSize();

        if (taskContext.isDebug())
        {
            taskContext.log("[" + hashCode() + "][BakFileRestoreTask.process2] [src = " + source.getName() + "], [file = " + file.getPath() + ", fox = " +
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

        // The handler is closed before the destination write so the cache entry is complete even
        // if the write fails.
        if (handler != null)
        {
            // close cache for input output
            handler.close();
        }

        // check to see if source is not available
        if (data.isCorrupted())
        {
            // check if need to skip restore file
            if (!taskContext.continueOnCorruption(file, data.getCorruptionReason()))
            {
                // skip restore file
                return;
            }
        }

        // open restore file stream
        RestoreFileWriter os = taskContext.openWriter(file);

        if (os == null)
        {
            return;
        }

        // The error is kept so closeWriter can finish or discard the output according to the
        // outcome.
        Throwable error = null;

        try
        {
            if (taskContext.isDebug())
            {
                taskContext.log("[" + hashCode() + "][BakFileRestoreTask.write], [src = " + source.getName() + "], [file = " + file.getPath() +
                              ", fox = " + block.getFileOffset() + ", len = " + data.getSize() + "]");
            }

            // write data to restore file
            os.writeChunk(block.getFileOffset(), data);
        }
        catch (Throwable t)
        {
            if (sequence != null)
            {
                sequence.markFailed();
            }

            error = t;

            // throw exception to next level if any error
            taskContext.reportError(new Exception(Messages.bundle.getMessage("RESTORE_MGR_ERROR",file.getPath(), t.getMessage())));

            // log the failure
            taskContext.log("Fail to write '" + file.getPath() + "'. Reason=" + ExceptionFormatter.format(t, taskContext.isDebug()));
        }
        finally
        {
            taskContext.closeWriter(file, chunk, os, error);
        }
    }

    /**
     * read chunk data from backup source
     * 
     * @param chunk
     * @param data
     */
    private void readChunk(BlockRange chunk, BlockInfo block, DataBuffer data)
    {
        // Check whether the data block has been read
        if (data.isInUse())
        {
            return;
        }

        KeyRequestHandler keyHandler = taskContext.getKeyRequestHandler();

        // file information for reading checksum
        RestoreFile file = getRestoreFile(source.getContext(), block);
        if (file == null)
        {
            throw new RuntimeException("[BakFileRestoreTask.read] Restore file cannot be null");
        }

        // Read failures never propagate; they mark the buffer corrupt so the corruption policy
        // decides what happens to the file.
        try
        {
            int sz = source.readChunk(chunk, keyHandler, data);

            // A short read is treated like a failed read and ends up as corruption.
            if (sz != data.getSize())
            {
                throw new Exception("Un-expected reading fault on '" + source.getName() + "'. Reason = 'ReadSize: " + sz + "', ExpectedSize: " + data.getSize() + "'");
            }

            //
            // =========== compare block to make sure data is correct ===========
            //
            if (taskContext.isVerifyChecksum() && !source.isSameBlock(data, block))
            {
                data.markCorrupted("Checksum not match on '" + source.getName() + "'. Chunk: " + block.toString());
            }
        }
        catch (Throwable t)
        {
            if (taskContext.isDebug())
            {
                t.printStackTrace();
            }
            
            data.markCorrupted("Read chunk data failed on '" + source.getName() + "'. Chunk:" + block.toString() + " File:" + file.toString() +
                               " Reason=" + ExceptionFormatter.format(t, true));
        }
    }

    @SneakyThrows
    private boolean waitForCacheReady()
    {
        // check if chunks need to be written other files
        if (sequence != null && !sequence.tryStart())
        {
            return false;
        }

        if (writer instanceof WriterGroup)
        {
            if (taskContext.isDebug())
            {
                if (sequence != null)
                {
                    taskContext.log("[" + hashCode() + "][SeqW] New cache writer for seq '" + source.getName() + "' (" + sequence.file.getPath() + ")");
                }
                else
                {
                    taskContext.log("[" + hashCode() + "] New cache writer for '" + source.getName() + "'");
                }
            }

            // do not need to wait if the new cache writer is ready
            return true;
        }
        else if (writer instanceof ReaderGroup)
        {
            Idle idle = new Idle();

            // Polls once per second until the cache becomes ready, becomes inactive, or the task
            // is cancelled.
            while (true)
            {
                if (isCancelled())
                {
                    throw new InterruptedException();
                }

                CacheRecord bak = ((ReaderGroup) writer).getInfo();

                if (taskContext.isDebug())
                {
                    if (sequence != null)
                    {
                        taskContext.log("[" + hashCode() + "][SeqW] Wait cache ready for '" + source.getName() + "' (" + sequence.file.getPath() + ")");
                    }
                    else
                    {
                        taskContext.log("[" + hashCode() + "] Wait cache ready for '" + source.getName() + "'");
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

    private RestoreFile getRestoreFile(FileStore fs, BlockInfo block)
    {
        try
        {
            // The sequence's own file is returned directly without touching the file cache.
            if (sequence != null && sequence.file.getFileId() == block.getFileId())
            {
                return sequence.file;
            }
            else if (fileCache != null)
            {
                String key = buildCacheKey(fs, block);
                RestoreFile value = (RestoreFile) fileCache.get(key);

                if (value != null)
                {
                    return value;
                }

                value = taskContext.getRestoreFile(fs, block);

                // A null lookup result is cached too, so the same file id is not looked up again.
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

            taskContext.reportError(t);

            return null;
        }
    }

    private ChunkHandler getCachedChunk(FileStore fs, BlockInfo block)
    {
        try
        {
            if (chunkCache != null)
            {
                String key = buildCacheKey(fs, block);
                ChunkHandler value = (ChunkHandler) chunkCache.get(key);

                if (value != null)
                {
                    return value;
                }

                value = taskContext.getChunkHandler(fs, block);

                chunkCache.put(key, value);

                return value;
            }
            else
            {
                return taskContext.getChunkHandler(fs, block);
            }
        }
        catch (Throwable t)
        {
            taskContext.reportError(t);

            return null;
        }
    }

    /**
     * The key joins the file id and the store prefix, e.g. id 42 with prefix "a" gives "42a", so
     * entries from different stores do not collide.
     */
    private String buildCacheKey(FileStore fs, BlockInfo block)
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

    private boolean isChunkWanted(BackupFileRef chunk, BlockInfo block)
    {
        return (sequence != null) ? sequence.isWanted(chunk, block) : taskContext.isWanted(chunk, block);
    }

    @Override
    public String toString()
    {
        return "[BakFileRestoreTask] source = " + source.getName();
    }
}
