/*
 * Decodes the file parameters metadata item, which is two 4-byte integers: the block size followed
 * by a flags word.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;

public class FileParameters
  extends MetadataItem
{
  private int blockSize;
  private int flags;

  public FileParameters(byte[] data)
  {
    super(data);
  }

  @Override
  public int parse()
  {
    int currentPos = 0;
    blockSize = ByteUtil.toInt(data, currentPos, false);
    currentPos += 4;

    flags = ByteUtil.toInt(data, currentPos, false);
    currentPos += 4;

    return currentPos;
  }

  public int getBlockSize()
  {
    return blockSize;
  }

  public boolean hasParent()
  {
    // Flag bit 1 (mask 0x2) marks the disk as having a parent; VhdxImage uses it to choose the
    // differencing disk type.
    return (flags & 0x2) != 0;
  }
}
