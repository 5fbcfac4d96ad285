/*
 * Extends a directory record with a file's row id, type, checksum, chunk list, block sequence,
 * offset and length. The short constructor builds a record from a stored row with empty
 * permission, mode 2, checksum -1 and an empty chunk list. The full constructor leaves id at 0.
 */
package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;

public class FileRecord
  extends DirRecord
{
  public int id;
  public byte type;
  public long checksum;
  public List blocks;
  public int seq;
  public long offset;
  public long length;
  
  public FileRecord(int id, String action, String path, byte type, int seq, long offset, long length)
  {
    this(action, path, "", (byte)2, type, -1L, new ArrayList(), seq, offset, length);
    
    this.id = id;
  }
  
  public FileRecord(String action, String path, String permission, byte mode, byte type, long checksum, List blocks, int seq, long offset, long length)
  {
    super(action, path, permission, mode);
    this.type = type;
    this.checksum = checksum;
    this.blocks = blocks;
    this.seq = seq;
    this.offset = offset;
    this.length = length;
  }
}
