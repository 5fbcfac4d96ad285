/*
 * Chunk item that carries, besides its name and length, a throwable returned by getCause.
 */
package com.ixdaria.restore;

public class FailedChunkItem extends ChunkItemBase
{
    private Throwable cause;

    public FailedChunkItem(String name, int length, Throwable cause)
    {
        super(name, length);
        this.cause = cause;
    }

    public Throwable getCause()
    {
        return cause;
    }
}
