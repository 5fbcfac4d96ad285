/*
 * Restores backup data for one chunk source. For each chunk request it reads the data into a
 * BlockBuffer, writes the bytes that belong to selected files at their file offsets, and hands the
 * block to a per-chunk ChunkWriter taken from the shared WriterCache. With a SeqWriteState and a
 * writer other than NewCacheWriter, only the state's current chunk is handled. Otherwise every
 * request from the source is walked, and each restore chunk inside it is filtered through the
 * RestoreContext. prepareWriter must succeed first; the writer is completed on success or aborted
 * on failure, and the source is closed in every case.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.CancellableTask;
import com.ixdaria.afc.util.Idle;

import java.io.IOException;
import java.sql.SQLException;

public class BakFileRestoreTask implements CancellableTask
{
    private RestoreContext context;
    private ChunkSource source;
    /**
     * Non-null only for sequential writes. Its file and chunk short-circuit file lookup and chunk
     * filtering, and failure paths deactivate it.
     */
    private SeqWriteState seq;
    /**
     * Set by cancel; the loops read it through isCancelled before each request or chunk.
     */
    private boolean cancelled = false;
    /**
     * May be null; then no ChunkWriter is opened and only the restored files are written.
     */
    private WriterCache writer;
    /**
     * Optional memo caches keyed by cacheKey: chunkCache holds BackupFileInfo and fileCache holds
     * FileEntry values.
     */
    private FileInfoCache chunkCache, fileCache;

    protected BakFileRestoreTask(RestoreContext context, ChunkSource source,
            SeqWriteState seq, WriterCache writer, FileInfoCache chunkCache, FileInfoCache fileCache)
    {
        this.context = context;
        this.source = source;
        this.seq = seq;
        this.writer = writer;
        this.chunkCache = chunkCache;
        this.fileCache = fileCache;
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
        if (context.isDebugEnabled())
            context.logVerbose("[" + hashCode() + "][BakFileRestoreTask.run]"
                + " [src = " + source.describe() + "]");

        try
        {
            // False only when the sequential state is already inactive; then nothing is read, but
            // the writer is still completed below.
            if (prepareWriter())
            {
                // One buffer is reused for every request; init resets it to each request's chunk
                // size and file size.
                BlockBuffer block = new BlockBuffer();

                // Sequential path: the request comes from the state's current chunk, and that
                // chunk is passed as included without any filtering.
                if (seq != null && !(writer instanceof NewCacheWriter))
                {
                    FileInfoRequest cinfo = seq.chunk.getChunkInfo();
                    ChunkWriter fw = openWriter(cinfo);
                    block.init(cinfo.getChunkSize(), cinfo.getFileSize());
                    processChunk(seq.file, seq.chunk, cinfo, block, true, fw);
                    writeOutput(fw, block);
                }
                else
                {
                    ChunkReader i = source.getChunk();
                    try
                    {
                        while (i.hasNext())
                        {
                            // Checked before each request, so a cancellation stops between chunks
                            // rather than in the middle of a write.
                            if (isCancelled())
                                throw new InterruptedException();

                            FileInfoRequest cinfo = i.nextRequest();
                            ChunkWriter fw = openWriter(cinfo);
                            block.init(cinfo.getChunkSize(), cinfo.getFileSize());
                            processEntry(cinfo, block, fw);
                            writeOutput(fw, block);
                        }
                    }
                    finally
                    {
                        // Runs even when a chunk fails or the task is cancelled, so the iterator
                        // is always released.
                        i.close();
                    }
                }
            }

            if (writer != null)
                writer.complete();
        }
        catch (Throwable t)
        {
            try
            {
                // A failing abort is only logged, so the original failure still reaches the steps
                // below.
                if (writer != null)
                    writer.abort();
            }
            catch (Throwable t2)
            {
                context.logVerbose(t.getMessage());
            }

            // Deactivating the state makes ChunkedFileRestoreTask skip the file's remaining chunks
            // at its next check.
            if (seq != null)
                seq.deactivate();

            // Cancellation arrives as InterruptedException and is not reported as an error.
            if (!(t instanceof InterruptedException))
                context.logException(t);
        }
        finally
        {
            try
            {
                source.close();
            }
            catch (IOException e)
            {
                if (context.isDebugEnabled())
                    e.printStackTrace();
                context.logVerbose(e.getMessage());
            }
        }
    }

    /**
     * Returns null when there is no WriterCache. Otherwise it returns the writer for this chunk,
     * keyed by the request key and the chunk id narrowed to int.
     */
    private ChunkWriter openWriter(FileInfoRequest cinfo)
            throws SQLException
    {
        ChunkWriter fw = null;
        if (writer != null)
            fw = writer.open(new ChunkKey(cinfo.getKey(), (int) cinfo.getChunkId()));
        return fw;
    }

    /**
     * Does nothing for a null writer. Otherwise it flushes the block, then reports the result code
     * to the WriterCache together with the block's position and length.
     */
    private void writeOutput(ChunkWriter fw, BlockBuffer block)
            throws IOException, SQLException
    {
        if (fw != null)
        {
            WriteResult code = fw.flush(block);
            if (writer != null)
                writer.record(code, block.getPosition(), block.getLength());
        }
    }

    /**
     * Walks every restore chunk inside one request. Chunks whose file info cannot be found, or
     * whose file is not selected, are skipped; for the rest, the writer may be disrupted first,
     * and then processChunk handles them.
     */
    private void processEntry(FileInfoRequest cinfo,
    BlockBuffer block, ChunkWriter fw) throws IOException, InterruptedException, SQLException
    {
        if (context.isDebugEnabled())
            context.logVerbose("[" + hashCode() + "][BakFileRestoreTask.process]"
                + " [src = " + source.describe() + "], [cid = "
                + cinfo.getChunkId() + ", cox = " + cinfo.getOffset()
                + ", csz = " + cinfo.getChunkSize() + "]");

        FileSource2 fs = source.getContext();
        FileInfo reader = context.newReader(fs, cinfo);
        try
        {
            while (reader.hasNext())
            {
                if (isCancelled())
                    throw new InterruptedException();

                RestoreChunk rchunk = reader.nextChunk();
                BackupFileInfo finfo = findFileInfo(fs, rchunk);
                if (finfo == null || !context.shouldRestoreFile(finfo))
                    continue;

                // If the writer reports a disruption for this file, it is told so. The chunk then
                // goes to processChunk even when it is not included, so the writer can still
                // receive its data.
                boolean disrupt = (fw != null && fw.isDisrupted(finfo));
                if (disrupt)
                    fw.disrupt();

                boolean include = shouldRestoreChunk(finfo, rchunk);
                if (!(include || disrupt))
                    continue;

                FileEntry file = findFile(fs, rchunk);
                processChunk(file, rchunk, cinfo, block, include, fw);
            }
        }
        finally
        {
            reader.close();
        }
    }

    /**
     * Fills the block, either from the writer's cache or from the source. For included chunks it
     * then writes the block into the restored file at the chunk's file offset. Example: include
     * false with a ReadingChunkWriter reads the data for the writer and returns without touching
     * the file; include false with any other writer returns at once.
     */
    private void processChunk(FileEntry file, RestoreChunk rchunk, FileInfoRequest cinfo,
            BlockBuffer block, boolean include, ChunkWriter fw)
                throws IOException, SQLException
    {
        int chunkSize = cinfo.getChunkSize();
        int fileSize = cinfo.getFileSize();

        if (context.isDebugEnabled())
            context.logVerbose("[" + hashCode() + "][BakFileRestoreTask.process2]"
                + " [src = " + source.describe() + "], [file = "
                + file.getPath() + ", fox = " + rchunk.getFileOffset()
                + ", fsz = " + fileSize + "]");

        if (include && (fw instanceof CachedChunkWriter))
            ((CachedChunkWriter) fw).readCached(block);
        else if (include || (fw instanceof ReadingChunkWriter))
            readChunk(cinfo, rchunk, block);
        else
            return;

        if (!include)
            return;

        if (fw != null)
            fw.advance();

        // A file name stored in the block must be accepted by the context for this entry before
        // anything is written.
        if (block.hasFileName() && !context.isFileMatch(file, block.getFileName()))
            return;

        FileWriter2 writer = context.openOutput(file);
        // Without an output stream the chunk is not written and onFileDone is not called.
        if (writer == null)
            return;

        // Stays null on success, so onFileDone can tell a successful write from a failed one.
        Throwable e = null;
        try
        {
            if (context.isDebugEnabled())
                context.logVerbose("[" + hashCode() + "][BakFileRestoreTask.write],"
                    + " [src = " + source.describe() + "], [file = "
                    + file.getPath() + ", fox = " + rchunk.getFileOffset()
                    + ", len = " + block.getLength() + "]");
            writer.write(rchunk.getFileOffset(), block);
        }
        catch (Throwable t)
        {
            // A write failure ends sequential mode for this file. The error is logged and passed
            // to onFileDone rather than thrown.
            if (seq != null)
                seq.deactivate();
            e = t;
            context.logException(new Exception(Messages.bundle.getMessage("RESTORE_MGR_ERROR", file.getPath(), t.getMessage())));
            context.logVerbose("Fail to write '" + file.getPath() + "'. Reason=" + ErrorUtil.getDetails(t, context.isDebugEnabled()));
        }
        finally
        {
            // Runs whether or not the write succeeded, and passes the request's chunk size and
            // file size.
            context.onFileDone(file, chunkSize, fileSize, writer, e);
        }
    }

    /**
     * Loads the chunk's bytes from the source into the block unless the block is already loaded,
     * so several restore chunks of one request share a single read. Read and retry failures are
     * stored in the block with setError instead of being thrown.
     */
    private void readChunk(FileInfoRequest cinfo, RestoreChunk rchunk, BlockBuffer block)
    {
        if (block.isLoaded())
            return;

        RestoreProgress cm = context.getCacheManager();
        FileEntry file = findFile(source.getContext(), rchunk);
        // This check sits outside the retry block, so the exception reaches the caller instead of
        // becoming a block error.
        if (file == null)
            throw new RuntimeException("[BakFileRestoreTask.read] Restore file cannot be null");

        UploadSession session = cm.getSession();
        try
        {
            while (true)
            {
                try
                {
                    // The byte count must equal the block length; a short read counts as a failure
                    // and goes through the retry handling below.
                    int read = source.extractChunkData(cinfo, session.getKey(), block);
                    if (read != block.getLength())
                        throw new Exception("Un-expected reading fault on '" + source.describe()
                            + "'. Reason = 'ReadSize: " + read + "', ExpectedSize: "
                            + block.getLength() + "'");

                    if (context.isChecksumEnabled())
                    {
                        // A checksum mismatch is recorded in the block and is not retried.
                        if (!source.verifyChunkCrc(block, rchunk))
                            block.setError("Checksum not match");
                    }
                    break;
                }
                catch (Throwable e)
                {
                    // retry with a new session when the failure is recoverable
                    String retryKey = cm.getRetryKey(e, null);
                    // With no usable retry key the failure is rethrown to the outer catch.
                    // Otherwise the loop repeats with the session that retry returns.
                    if (retryKey == null || "".equals(retryKey))
                        throw e;
                    session = cm.retry(retryKey, session);
                }
            }
        }
        catch (Throwable e)
        {
            if (context.isDebugEnabled())
                e.printStackTrace();
            block.setError(e.getMessage());
        }
    }

    /**
     * Returns false when the sequential state is already inactive. A NewCacheWriter is used at
     * once. A SharedCacheWriter is polled once per second until its cache is ready; the method
     * fails if the cache goes inactive and throws InterruptedException on cancellation. Any other
     * writer, including null, passes straight through.
     */
    private boolean prepareWriter()
        throws Throwable
    {
        if (seq != null && !seq.isActive())
            return false;

        if (writer instanceof NewCacheWriter)
        {
            if (context.isDebugEnabled())
            {
                if (seq != null)
                    context.logVerbose("[" + hashCode() + "][SeqW] New cache writer for seq '"
                        + source.describe() + "' (" + seq.file.getPath() + ")");
                else
                    context.logVerbose("[" + hashCode() + "] New cache writer for '"
                        + source.describe() + "'");
            }
            return true;
        }

        if (writer instanceof SharedCacheWriter)
        {
            Idle idle = new Idle();
            while (true)
            {
                if (isCancelled())
                    throw new InterruptedException();

                CacheState cache = ((SharedCacheWriter) writer).getCache();
                if (context.isDebugEnabled())
                {
                    if (seq != null)
                        context.logVerbose("[" + hashCode() + "][SeqW] Wait cache ready for '"
                            + source.describe() + "' (" + seq.file.getPath() + ")");
                    else
                        context.logVerbose("[" + hashCode() + "] Wait cache ready for '"
                            + source.describe() + "'");
                }

                if (!cache.isActive())
                    throw new Exception("Cache is not active");
                if (cache.isReady())
                    return true;

                idle.sleep(1000L);
            }
        }
        return true;
    }

    /**
     * Finds the restore file for a chunk. It uses the sequential state's file when the file ids
     * are equal, then a fileCache hit, and otherwise looks the file up through the context and
     * stores the result in fileCache. Any failure deactivates the sequential state, is logged, and
     * yields null.
     */
    private FileEntry findFile(FileSource2 fs, RestoreChunk rchunk)
    {
        try
        {
            if (seq != null && seq.file.getFileId().equals(rchunk.getFileId()))
                return seq.file;

            if (fileCache != null)
            {
                String key = cacheKey(fs, rchunk);
                FileEntry file = (FileEntry) fileCache.get(key);
                if (file != null)
                    return file;

                file = context.findFile(fs, rchunk);
                fileCache.put(key, file);
                return file;
            }

            return context.findFile(fs, rchunk);
        }
        catch (Throwable t)
        {
            if (seq != null)
                seq.deactivate();
            context.logException(t);
            return null;
        }
    }

    /**
     * Same lookup for BackupFileInfo through chunkCache. Failures are logged and return null, and
     * processEntry then skips the chunk.
     */
    private BackupFileInfo findFileInfo(FileSource2 fs, RestoreChunk rchunk)
    {
        try
        {
            if (chunkCache != null)
            {
                String key = cacheKey(fs, rchunk);
                BackupFileInfo finfo = (BackupFileInfo) chunkCache.get(key);
                if (finfo != null)
                    return finfo;

                finfo = context.findFileInfo(fs, rchunk);
                chunkCache.put(key, finfo);
                return finfo;
            }

            return context.findFileInfo(fs, rchunk);
        }
        catch (Throwable t)
        {
            context.logException(t);
            return null;
        }
    }

    private String cacheKey(FileSource2 fs, RestoreChunk rchunk)
    {
        String key;
        String app = fs.getKeySuffix();
        if (app != null)
            key = rchunk.getFileId() + app;
        else
            key = rchunk.getFileId();
        return key;
    }

    /**
     * In sequential mode, only a chunk at the state's current file offset and with the same path
     * qualifies; otherwise the context decides.
     */
    private boolean shouldRestoreChunk(RestoreBlock block, RestoreChunk chunk)
    {
        if (seq != null)
            return seq.matches(block, chunk);

        return context.shouldRestoreChunk(block, chunk);
    }

    @Override
    public String toString()
    {
        return "[BakFileRestoreTask] source = " + source.describe();
    }
}
