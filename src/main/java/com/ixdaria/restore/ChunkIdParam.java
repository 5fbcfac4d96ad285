/*
 * Query parameter holding the chunk id that ChunkInfoQuery binds.
 */
package com.ixdaria.restore;

public class ChunkIdParam extends QueryParam
{
    String chunkId;
    
    public ChunkIdParam(String chunkId)
    {
        this.chunkId = chunkId;
    }
}
