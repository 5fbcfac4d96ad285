package com.ixdaria.exchange;

import com.ixdaria.ani.fsutil.FileType;

import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;

/**
 * Uploads what is written to a backup-server manager's pipe as the file sTarget, on its own
 * thread. When done, the file is in the manager's cache and no longer marked deleted; a failure
 * (ObsAccessException when the user's quota is used up) is handed back to the writer's close.
 */
public class UploadTask implements Runnable
{
    private final ObsManager manager;
    private final PipedOutputStream pipe;
    private final String sTarget;
    private final long fileSize;
    private final String sName;

    public UploadTask(ObsManager manager, PipedOutputStream pipe, String sTarget, long fileSize, String sName)
    {
        this.manager = manager;
        this.pipe = pipe;
        this.sTarget = sTarget;
        this.fileSize = fileSize;
        this.sName = sName;
    }

    @Override
    public void run()
    {
        // The reading end is closed in finally on every path, which lets the writer's close
        // return.
        InputStream in = pipe.getInputStream();
        CountingStream counted = new CountingStream(in);
        try
        {
            // This blocks until the answer. CountingStream's empty close keeps the pipe open while
            // the HTTP client finishes.
            manager.fileService.upload(sTarget, counted, new TreeMap());
            // The path is unmarked only after a successful upload, so a failed one stays marked
            // deleted.
            manager.uploadTracker.unmarkDeleted(sTarget);
            // The size is the bytes actually read, not fileSize. 2048 bytes read give size 2048.
            // The time is the local time the upload ended.
            manager.getCache().put(sTarget, new FileAttribute(sName, FileType.FILE, System.currentTimeMillis(), counted.count, 0));
        }
        catch (com.ixdaria.backup.HttpStatusException hse)
        {
            // The parent's cached listing is dropped so it is read again. A null parent becomes
            // "".
            manager.getCache().invalidate(com.ixdaria.afc.util.PathUtil.getParent(sTarget) == null ? "" : com.ixdaria.afc.util.PathUtil.getParent(sTarget));
            // When the quota is exceeded, the failure is wrapped as ObsAccessException with the
            // HTTP error as its cause.
            Exception e = manager.isQuotaExceeded(hse) ? new ObsAccessException(manager.getAccount().getUserName(), sTarget, hse) : hse;
            // The error is set before the finally close, so the writer's close sees it.
            pipe.setError(new IOException("[UploadTask] Failed to upload " + sTarget + ": " + hse.getMessage(), e));
        }
        catch (Exception e)
        {
            pipe.setError(new IOException("[UploadTask] Failed to upload " + sTarget + ": " + e.getMessage(), e));
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }

    /**
     * The stream being sent, counting its bytes. Its close leaves the pipe open (the HTTP client
     * closes what it has sent): the pipe is closed in run, after the answer, so the writer's close
     * waits for the answer and gets its failure.
     */
    private static final class CountingStream extends java.io.FilterInputStream
    {
        long count;

        CountingStream(InputStream in)
        {
            super(in);
        }

        @Override
        public int read() throws IOException
        {
            int b = super.read();
            // -1 marks the end and is not counted.
            count += b < 0 ? 0 : 1;
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException
        {
            int n = super.read(b, off, len);
            count += n < 0 ? 0 : n;
            return n;
        }

        @Override
        public void close()
        {
        }
    }
}
