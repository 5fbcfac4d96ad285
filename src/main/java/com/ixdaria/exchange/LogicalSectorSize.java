/*
 * Decodes the logical sector size metadata item from its first four bytes; VhdxImage uses the
 * value to derive the chunk ratio of the BAT.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;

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
    logicalSectorSize = ByteUtil.toInt(data, currentPos, false);
    currentPos += 4;
    return currentPos;
  }

  public int getLogicalSectorSize()
  {
    return logicalSectorSize;
  }
}
