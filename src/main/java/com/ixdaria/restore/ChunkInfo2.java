/*
 * Holds one uploaded chunk's storage path, raw size, file count and completion state, next to the
 * id and code kept by ChunkInfo.
 */
package com.ixdaria.restore;

public class ChunkInfo2
	extends ChunkInfo
{
  protected String  path;
  protected long    size;
  /**
   * Set by FlushDataTask to 1 for a file's first chunk and to 0 for each later chunk.
   */
  protected int     count;
  protected boolean done = false;
  /**
   * Stays -1 until setResult stores the checksum of a completed upload.
   */
  protected long    checksum = -1L;

  public ChunkInfo2(long id, int code, String path, long size, int count)
  {
  	super(id, code);
    this.path  = path;
    this.size  = size;
    this.count = count;
  }

  public String getPath()
  {
    return path;
  }

  public long getSize()
  {
    return size;
  }

  public int getCount()
  {
    return count;
  }

  public boolean isDone()
  {
    return done;
  }

  public long getChecksum()
  {
    return checksum;
  }

  public void setResult(boolean done, long checksum)
  {
    this.done = done;
    this.checksum = checksum;
  }
}
