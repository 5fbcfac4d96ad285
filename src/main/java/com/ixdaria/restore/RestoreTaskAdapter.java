/*
 * Lets the block restore base class reach a FileSetRestorer. It opens backup files, resolves the
 * file and backup location of each data block, decides which files and chunks are selected, and
 * opens and closes per-file streams. It also forwards logging. No state is kept besides the
 * restorer reference.
 */
package com.ixdaria.restore;

class RestoreTaskAdapter extends RestoreBlockAdapter {
    final FileSetRestorer restorer;

    RestoreTaskAdapter(FileSetRestorer restorer) {
        this.restorer = restorer;
    }

    @Override
    protected BackupFileHandle openBlockIterator(final BackupSession session, final BlockFileInfo bfi) throws BackupFileException {
        return restorer.openBackupFile(session, bfi);
    }

    @Override
    protected FileEntry resolveFile(final BackupSession session, final DataBlock dbInfo) {
        // The target file is found by the block's file name and file id within the given session.
        return restorer.findRestoreFile(session, dbInfo.getFileName(),
                dbInfo.getFileId());
    }

    @Override
    protected FileLocation resolveBlock(final BackupSession session, final DataBlock dbInfo) {
        return restorer.findBackupFileInfo(session, dbInfo);
    }

    @Override
    protected boolean isSelected(final SourceFileInfo fileInfo) {
        // A file is selected when the restorer has a source entry for it.
        return restorer.hasSourceEntry(fileInfo);
    }

    @Override
    protected boolean isChunkSelected(final SourceFileInfo fileInfo, final DataBlock dbInfo) {
        // Chunk selection needs both the file info and the block, so a selected file can still
        // have chunks skipped.
        return restorer.shouldRestore(fileInfo, dbInfo);
    }

    @Override
    protected boolean matchesName(final FileEntry file, final String key) {
        // The file and key go unchanged to the restorer's isContinueWithCorruption, whose result
        // is returned as the match.
        return restorer.isContinueWithCorruption(file, key);
    }

    @Override
    protected boolean isVerifyChecksum() {
        // The checksum check is answered by the restorer's isRestoreEnabled flag.
        return restorer.isRestoreEnabled();
    }

    @Override
    protected KeyProvider getKeyProvider() {
        // The key provider is whatever the restorer's createCleanup returns at the time of the
        // call.
        return restorer.createCleanup();
    }

    /**
     * Opens a stream for the specified file.
     *
     * @param file
     *         a {@link FileEntry} object.
     *
     * @return a new {@link StreamWriter} object.
     */
    @Override
    protected StreamWriter openCache(final FileEntry file) {
        return restorer.openStream(file);
    }

    /**
     * Closes the stream for the specified file.
     *
     * @param file
     *         a {@link FileEntry} object.
     * @param bfi
     *         Structure describing the backup file.
     * @param cachedStream
     *         The stream to close.
     * @param error
     *         An error if one occurred.
     */
    @Override
    protected void closeCache(final FileEntry file, final BlockFileInfo bfi, final StreamWriter cachedStream, final Throwable error) {
        // The error is forwarded as given, null when none occurred, so the restorer decides how to
        // finish the stream.
        restorer.closeStream(file, bfi, cachedStream, error);
    }

    @Override
    public void logError(final Throwable error) {
        restorer.logError(error);
    }

    @Override
    public void logInfo(final String txt) {
        restorer.logInfo(txt);
    }

    @Override
    public void logDebug(final String txt) {
        restorer.logDebug(txt);
    }

    @Override
    public void logEntry(final String error, final String txt) {
        restorer.logEntry(error, txt);
    }

    @Override
    public boolean isAvailable() {
        return restorer.isAvailable();
    }

    @Override
    public boolean isDebugOn() {
        return restorer.isDebugOn();
    }
}
