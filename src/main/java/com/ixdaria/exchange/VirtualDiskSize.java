/*
 * Decodes the virtual disk size metadata item as one 8-byte value; VhdxImage uses it to bound
 * locate and to count data blocks.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;

public class VirtualDiskSize
  extends MetadataItem
{
   private long virtualDiskSize;

  public VirtualDiskSize(byte[] data)
  {
    super(data);
  }

  @Override
  public int parse()
  {
    int currentPos = 0;
    virtualDiskSize = ByteUtil.toLong(data, currentPos, false);
    currentPos += 8;
    return currentPos;
  }

  public long getVirtualDiskSize()
  {
    return virtualDiskSize;
  }
}
