package com.ixdaria.backup;

/**
 * A chunk that also carries the checksum of the data up to its end.
 */
public class LengthChunk extends Chunk
{
  private final long checksum;

  public LengthChunk(long length, long checksum)
  {
    super(length);
    this.checksum = checksum;
  }

  public long getChecksum()
  {
    return checksum;
  }
}
