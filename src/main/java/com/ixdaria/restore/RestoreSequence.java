/*
 * Tracks the file and the current chunk of a sequenced restore, together with an active flag. Once
 * deactivated it never becomes active again, and matches then returns false.
 */
package com.ixdaria.restore;

public class RestoreSequence
{
    FileEntry  file;
    ChunkEntry chunk;
    private boolean active = true;

    protected RestoreSequence(FileEntry file, ChunkEntry chunk)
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

    protected void setChunk(ChunkEntry chunk)
    {
        this.chunk = chunk;
    }

    final boolean matches(FileEntry file, ChunkEntry chunk)
    {
        // Matches only while active, on equal file offset and equal full path.
        return active && this.chunk.getFileOffset() == chunk.getFileOffset() && this.file.getFullPath().equals( file.getFullPath() );
    }
}
