package com.ixdaria.sharepoint;

/**
 * A chunk buffer as the backup-file restore fills it: also the position of its data in the
 * restored file, the file name the data carry (if any) and the error reading them.
 */
public class BlockBuffer extends ChunkBuffer
{
    private long position;

    private String fileName;

    private String error;

    public void init( int chunkSize, int fileSize )
    {
        // Clears the name and error of the block before, so a reused buffer does not carry them
        // over; the position is not reset.
        super.init( chunkSize, fileSize );
        fileName = null;
        error    = null;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public long getPosition()
    {
        return position;
    }

    public void setPosition( long position )
    {
        this.position = position;
    }

    public boolean hasFileName()
    {
        return fileName != null;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName( String fileName )
    {
        this.fileName = fileName;
    }

    public void setError( String error )
    {
        this.error = error;
    }

    public String getError()
    {
        return error;
    }
}
