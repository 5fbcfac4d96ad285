/*
 * Database record that pairs a chunk id with a fault, always stored after passing through
 * ThrowableSerializer. Ordering and equality use the chunk id alone in String order, so two
 * records with the same id are equal whatever their faults.
 */
package com.ixdaria.restore;

public class InvalidDataInfo implements DbRecord
{
    private String chunkId;
    private Throwable fault;

    public InvalidDataInfo()
    {
        this("");
    }

    public InvalidDataInfo(String chunkId)
    {
        // Without a given fault, a CacheRuntimeException about an undefined chunk id is stored in
        // its place.
        this(chunkId, (new CacheRuntimeException("[InvalidDataInfo] Undefined chunkId")));
    }

    public InvalidDataInfo(String chunkId, Throwable fault)
    {
        this.chunkId = chunkId;
        this.fault = ThrowableSerializer.ensureSerializable(fault);
    }

    public Throwable getFault()
    {
        return fault;
    }

    @Override
    public String toString()
    {
        return "[InvalidDataInfo]" +
               "[sChunkId=" + chunkId + "]" +
               "[fault=" + fault.getMessage() + "]";
    }

    @Override
    public int compareTo(Object other)
    {
        if(this == other)
        {
            return 0;
        }
        if(!(other instanceof InvalidDataInfo))
        {
            throw new CacheRuntimeException("[InvalidDataInfo.compareTo] other is not of InvalidDataInfo type!");
        }
        // A null chunkId would throw NullPointerException here. The no-argument constructor uses
        // the empty string instead.
        return chunkId.compareTo(((InvalidDataInfo)other).chunkId);
    }
    
    @Override
    public boolean equals(Object other)
    {
        return compareTo(other) == 0;
    }

    @Override
    public Object clone()
    {
        return new InvalidDataInfo(chunkId, fault);
    }
}
