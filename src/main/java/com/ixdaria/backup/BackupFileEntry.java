package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the backup index: a file or directory of a backup set at one job, with where its
 * data lies (block sequence, offset, length, chunks) and its permission string.
 */
public class BackupFileEntry
{
  /**
   * Mode bit of an entry whose data is stored in blocks; directories and metadata-only entries
   * lack it.
   */
  public static final byte MODE_DATA = 2;

  private String path;
  private String permission;
  private byte mode;
  private byte type;
  private long checksum;
  private List blocks = new ArrayList();
  private int seq;
  private long offset = -1L;
  private long length;

  public BackupFileEntry(String path, String permission, byte mode, byte type, long checksum, List blocks, int seq, long offset, long length)
  {
    this.path = path;
    this.permission = permission;
    this.mode = mode;
    this.type = type;
    this.checksum = checksum;
    this.blocks = blocks;
    this.seq = seq;
    this.offset = offset;
    this.length = length;
  }

  public BackupFileEntry(BackupFileEntry other)
  {
    this(other.path, other.permission, other.mode, other.type, other.checksum, new ArrayList(other.blocks), other.seq, other.offset, other.length);
  }

  public static boolean hasNoData(byte mode)
  {
    return (mode & MODE_DATA) == 0;
  }

  public boolean isDirectory()
  {
    return hasNoData(mode) && blocks.isEmpty();
  }

  public String getPath()
  {
    return path;
  }

  public String getPermission()
  {
    return permission;
  }

  public byte getMode()
  {
    return mode;
  }

  public byte getType()
  {
    return type;
  }

  public long getChecksum()
  {
    return checksum;
  }

  public List getBlocks()
  {
    return blocks;
  }

  public int getSeq()
  {
    return seq;
  }

  public long getOffset()
  {
    return offset;
  }

  public long getLength()
  {
    return length;
  }
}
