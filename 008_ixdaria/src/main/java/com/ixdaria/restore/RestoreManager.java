/*
 * Callbacks BakFileRestoreTask relies on: creating chunk iterators, resolving chunk entries to
 * files, accepting files, chunks and buffer file names, checksum and retry settings, and opening
 * per-file writers whose completion is reported through onWriteDone.
 */
package com.ixdaria.restore;

public abstract class RestoreManager extends RestoreBase
{
    protected abstract ChunkIterator createChunkIterator( ChunkGroup group ) throws ChunkException;

    protected abstract FileEntry findFile( ChunkEntry entry );

    protected abstract boolean checkFile( FileEntry file );

    protected abstract boolean checkChunk( FileEntry file, ChunkEntry chunk );

    protected abstract boolean checkFileName( FileEntry file, String entryName );

    protected abstract boolean isChecksumEnabled();

    protected abstract ChunkRestorer getRetryHandler();

    protected abstract FileWriter2 openWriter( FileEntry file );

    protected abstract void onWriteDone( FileEntry file, int offset, int length, FileWriter2 writer,
                                         Throwable err );
}
