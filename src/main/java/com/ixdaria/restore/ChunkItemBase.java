/*
 * Abstract base for named, sized chunk items that ChunkOfferQueue can offer.
 */
package com.ixdaria.restore;

public abstract class ChunkItemBase extends DataChunk
{
    protected ChunkItemBase(String name, int length)
    {
        super(name, length);
    }
}
