/*
 * Abstract services that BakFileRestoreTask uses to read chunk contents, to find which file each
 * chunk belongs to, to filter what is restored, and to open and finish the output of each restored
 * file.
 */
package com.ixdaria.sharepoint;

public abstract class RestoreContext extends RestoreLogger
{
    protected abstract FileInfo newReader(FileSource2 fs, FileInfoRequest cinfo)
        throws RestoreException;
    protected abstract FileEntry findFile(FileSource2 fs, RestoreChunk rchunk);
    protected abstract BackupFileInfo findFileInfo(FileSource2 fs, RestoreChunk rchunk);
    protected abstract boolean shouldRestoreFile(RestoreBlock block);
    protected abstract boolean shouldRestoreChunk(RestoreBlock block, RestoreChunk rchunk);
    protected abstract boolean isFileMatch(FileEntry file, String blockName);
    protected abstract boolean isChecksumEnabled();
    protected abstract RestoreProgress getCacheManager();
    protected abstract FileWriter2 openOutput(FileEntry file);
    /**
     * BakFileRestoreTask passes the request's chunk size and file size as the two ints, plus the
     * write failure, or null on success.
     */
    protected abstract void onFileDone(FileEntry file, int bakFileId, int bakFileSize,
        FileWriter2 writer, Throwable e);
}
