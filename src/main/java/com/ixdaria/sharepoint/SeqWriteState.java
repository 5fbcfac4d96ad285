/*
 * Tracks a sequential restore of one file: the current chunk and an active flag that failure paths
 * clear. Once the flag is cleared, matches rejects every chunk and ChunkedFileRestoreTask stops.
 */
package com.ixdaria.sharepoint;

public class SeqWriteState
{
    FileEntry file;
    RestoreChunk chunk;
    private boolean active = true;

    protected SeqWriteState(FileEntry file, RestoreChunk chunk)
    {
        this.file = file;
        this.chunk = chunk;
    }

    protected FileEntry getFile()
    {
        return file;
    }

    protected boolean isActive()
    {
        return active;
    }

    final void deactivate()
    {
        active = false;
    }

    protected void setChunk(RestoreChunk chunk)
    {
        this.chunk = chunk;
    }

    /**
     * True only while active, when the chunk has the current chunk's file offset and the block's
     * path equals the file's path.
     */
    final boolean matches(RestoreBlock block, RestoreChunk chunk)
    {
        return (active && this.chunk.getFileOffset() == chunk.getFileOffset() && file.getPath().equals(block.getPath()));
    }
}
