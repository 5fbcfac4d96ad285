/*
 * Runs on a background thread and streams the data written into a pipe up to the remote service at
 * a given path and offset. It first registers with RpsManager, which may block while four uploads
 * are active, then makes the upload call. On success it records a file entry in the manager's
 * cache, and on failure it stores the error on the pipe. Finally it closes its reader and
 * unregisters.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;

import com.ixdaria.restore.CloudException2;

import com.ixdaria.ani.fsutil.FileType;

import java.util.Date;
import java.util.TreeMap;

class RpsUploadTask implements Runnable
{
    /**
     * Reads the pipe's input end through ObsInputStream with the manager's pathLocks; it is what
     * the service upload consumes.
     */
    private RpsStreamWriter sink;
    final PipedOutputStream pipe;
    final String path;
    /**
     * Byte offset passed to the service upload and also stored as the size in the cached entry.
     */
    final long offset;
    final boolean overwrite;
    final String fileName;
    final RpsManager owner;

    RpsUploadTask(RpsManager owner, PipedOutputStream pipe, String sPath, long offset, boolean overwrite, String fileName) {
        this.owner = owner;
        this.pipe = pipe;
        this.path = sPath;
        this.offset = offset;
        this.overwrite = overwrite;
        this.fileName = fileName;

        this.sink = new RpsStreamWriter(new ObsInputStream(pipe.getInputStream(), this.owner.pathLocks));
    }

    @Override
    public void run()
    {
        boolean success = false;
        boolean hasException = false;
        CloudException2 error = null;

        try
        {
            // Registering inside the try means the finally block unregisters this task however the
            // upload ends.
            this.owner.addUploadTask(this);

            int retry = 0;

            // retry changes only to 4, in the catch blocks, so the loop ends after the first
            // attempt whether it succeeds or fails.
            do
            {
                try
                {
                    this.owner.rpsService.upload(this.path, this.sink, this.offset, new TreeMap(), this.overwrite);

                    success = true;

                    // The cached file entry takes the current time and the offset as its size, so
                    // a fresh write is cached as 0 and an offset of 1,048,576 as that size.
                    if (this.offset != 0L)
                    {
                        FileAttribute attribute = new FileAttribute(this.fileName, FileType.FILE, new Date().getTime(), this.offset, -1);
                        this.owner.cache.put(this.path, attribute);
                    }
                    else
                    {
                        FileAttribute attribute = new FileAttribute(this.fileName, FileType.FILE, new Date().getTime(), 0L, -1);
                        this.owner.cache.put(this.path, attribute);
                    }
                    error = null;
                }
                catch (HttpStatusException e)
                {
                    hasException = true;
                    retry = 4;
                    String errorMsg = "Failed to get OutputStream of file: " + this.path;
                    if (CloudFileSystem.traceEnabled) e.printStackTrace();
                    error = new CloudException2(errorMsg + ", " + e.getMessage(), e);
                }
                catch (Exception e)
                {
                    hasException = true;
                    retry = 4;
                    String errorMsg = "Failed to get OutputStream of file: " + this.path;
                    this.owner.logWarning("RpsManager.getOutputStream$Runnable.run()", errorMsg + ", " + e.getMessage());
                    if (CloudFileSystem.traceEnabled) e.printStackTrace();
                    error = new CloudException2(errorMsg + ", " + e.getClass().getCanonicalName() + ": " + e.getMessage(), e);
                }
                finally
                {
                    if (!success && retry != 0 && !hasException && retry < 4)
                        this.owner.logWarning("RpsManager.getOutputStream$Runnable.run()", "This request will be retry soon, sPath: " + this.path);
                }
            } while ((!success) && (retry < 4));
        }
        finally
        {
            // Any stored error is set on the pipe before the reader is closed. A close failure is
            // ignored, and whatever the outcome the task is unregistered and a line is logged with
            // the remaining task count.
            if (error != null) this.pipe.setError(error);
            try
            {
                this.sink.close();
            }
            catch (Exception ex)
            {
            }
            this.owner.removeUploadTask(this);
            this.owner.logWarning("RpsManager.getOutputStream$Runnable.run()", "Upload path: " + this.path + (success ? " successfully," : " with error!") + " still " + this.owner.uploadTasks.size() + " upload tasks are running.");
        }
    }
}
