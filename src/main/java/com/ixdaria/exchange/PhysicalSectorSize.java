/*
 * Decodes the physical sector size metadata item from its first four bytes; VhdxImage keeps the
 * value alongside the other parsed items.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;

public class PhysicalSectorSize
  extends MetadataItem
{
  private int physicalSectorSize;

  public PhysicalSectorSize(byte[] data)
  {
    super(data);
  }

  @Override
  public int parse()
  {
    int currentPos = 0;
    physicalSectorSize = ByteUtil.toInt(data, currentPos, false);
    currentPos += 4;
    return currentPos;
  }

  public int getPhysicalSectorSize()
  {
    return physicalSectorSize;
  }

}
