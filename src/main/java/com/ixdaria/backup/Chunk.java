package com.ixdaria.backup;

/**
 * A piece of a file's data in a block sequence.
 */
public class Chunk
{
  private final long length;

  /**
   * The length is fixed at creation; a chunk holds only its size, no data.
   */
  public Chunk(long length)
  {
    this.length = length;
  }

  public long getLength()
  {
    return length;
  }
}
