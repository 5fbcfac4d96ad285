/*
 * Copies the 16-byte virtual disk ID from the start of its metadata item; parse returns 16.
 */
package com.ixdaria.exchange;

public class VirtualDiskId
  extends MetadataItem
{
  private byte [] diskId = new byte[16];

  public VirtualDiskId(byte[] data)
  {
    super(data);
  }

  @Override
  public int parse()
  {
    int currentPos = 0;
    System.arraycopy(data, currentPos, diskId, 0, diskId.length);
    currentPos += diskId.length;
    return currentPos;
  }
}
