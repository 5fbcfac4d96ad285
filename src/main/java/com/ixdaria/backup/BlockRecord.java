package com.ixdaria.backup;

/**
 * One row of blockInfo: chunk chunkNo of block sequence seq. Chunk number -1 holds the sequence's
 * total.
 */
public class BlockRecord
{
  /**
   * The fields are public and set directly. A row with chunkNo -1 is the sequence's total, not a
   * chunk.
   */
  public int chunkNo;
  public int seq;
  public long length;
  public long checksum;

  public BlockRecord(int chunkNo, int seq, long length, long checksum)
  {
    this.chunkNo = chunkNo;
    this.seq = seq;
    this.length = length;
    this.checksum = checksum;
  }
}
