/*
 * Callback for download tasks. The boolean returned by onChunkDownloaded and onChunkFailed is what
 * processChunk returns, and logEvent runs once when a task's run ends.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.sql.SQLException;

public interface DownloadCallback
{
    public boolean onChunkDownloaded(String thrname, ChunkHandle request, ChunkBuffer buffer) throws CacheStateException, IOException, SQLException;

    public boolean onChunkFailed(String thrname, ChunkHandle request, Throwable e) throws CacheStateException;

    public void logEvent(String thrname);

    public boolean acceptRequest(FileChunkRow chunk, BackupIndex store);

    public FileChunkBlockInfoQuery getSettings();
}
