package com.ixdaria.exchange;

import com.ixdaria.afc.io.ProgressInputStream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads what is written to a OneDrive manager's output stream: reads the pipe, writes it as the
 * file sName in the folder sParentId, and caches the new file's record under sPath. The pipe is
 * let go only then, so the writer's close returns once the file is on the drive (or throws the
 * upload's failure).
 */
class OneDriveUploadTask implements Runnable
{
    private final OneDriveManager manager;
    private final StreamPipe pipe;
    private final String sContext;
    private final String sParentId;
    private final String sName;
    private final long tmstamp;
    private final String sPath;

    OneDriveUploadTask(OneDriveManager manager, StreamPipe pipe, String sContext, String sParentId, String sName, long tmstamp, String sPath)
    {
        this.manager = manager;
        this.pipe = pipe;
        this.sContext = sContext;
        this.sParentId = sParentId;
        this.sName = sName;
        this.tmstamp = tmstamp;
        this.sPath = sPath;
    }

    @Override
    public void run()
    {
        InputStream in = pipe.getInputStream();
        try
        {
            // the request may close its body at its end: the pipe stays open until the record is cached
            InputStream body = new FilterInputStream(in)
            {
                @Override
                public void close()
                {
                }
            };
            if (manager.isProgressEnabled())
            {
                body = new ProgressInputStream(body, manager.getProgressListener());
            }
            // The upload comes first. The parent's count and the cache entry change only once the
            // file is on the drive.
            StorageObject entry = manager.getApiClient().upload(sParentId, sName, body);
            String sParent = PersistentCache.parentOf(sPath);
            // The root ("") has no cached record, so only a subfolder's count is raised.
            FileAttribute parent = "".equals(sParent) ? null : manager.getCache().get(sParent);
            if (parent instanceof OneDriveFileAttribute)
            {
                ((OneDriveFileAttribute) parent).incrementReferenceCount();
            }
            manager.getCache().put(sPath, new OneDriveFileAttribute(sParentId, entry, sPath, sName));
        }
        catch (Exception e)
        {
            // The time is added only when one was given (above 0).
            String sMessage = "Failed to upload file: " + sPath + (tmstamp > 0 ? ", time: " + tmstamp : "");
            manager.logException(sContext, sMessage, e);
            // Set before the finally releases the pipe, so the writer's close sees this failure.
            // Non-IO failures are wrapped with the message.
            pipe.setError(e instanceof IOException ? (IOException) e : new IOException(sMessage, e));
        }
        finally
        {
            try
            {
                // Releasing the pipe here, after the record is cached, is what lets the writer's
                // close return.
                in.close();
            }
            catch (IOException e)
            {
                // the pipe is done with either way
            }
        }
    }
}
