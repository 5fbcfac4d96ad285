package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtils;

public class LogicalSectorSize
  extends MetadataItem
{
  private int logicalSectorSize;

  public LogicalSectorSize(byte[] data)
  {
    super(data);
  }

  @Override
  public int parse()
  {
    int currentPos = 0;
    logicalSectorSize = ByteUtils.toInt(data, currentPos, false);
    currentPos += 4;
    return currentPos;
  }

  public int getLogicalSectorSize()
  {
    return logicalSectorSize;
  }
}
