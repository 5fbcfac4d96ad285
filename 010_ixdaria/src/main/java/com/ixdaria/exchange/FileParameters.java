package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtils;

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
    blockSize = ByteUtils.toInt(data, currentPos, false);
    currentPos += 4;

    flags = ByteUtils.toInt(data, currentPos, false);
    currentPos += 4;

    return currentPos;
  }

  public int getBlockSize()
  {
    return blockSize;
  }

  public boolean hasParent()
  {
    return flags > 0;
  }
}
