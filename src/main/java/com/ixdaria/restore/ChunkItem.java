/*
 * Concrete chunk item with a name and length and no extra state.
 */
package com.ixdaria.restore;

public class ChunkItem extends ChunkItemBase
{
    public ChunkItem(String name, int length)
    {
        super(name, length);
    }
}
