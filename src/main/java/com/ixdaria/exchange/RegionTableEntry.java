package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;

/**
 * The RegionTableEntry data structure represents a region table entry.
 * The Header field identifies the region or regions for which this entry represents.
 * This field contains the GUID of the region.
 * An entry with the guid "2DC27766-F623-4200-9D64-115E9BFD4A08" represents the BAT Region.
 * An entry with the guid "8B7CA206-4790-4B9A-B8FE-575F050F886E" represents the Metadata Region.
 */
class RegionTableEntry
{
  private byte [] guidBytes = new byte[16];

  /**
   * An absolute byte position in the file. VhdxImage seeks straight to it.
   */
  long fileOffset;

  int length;

  private int flags;

  /**
   * A 32-byte entry: 16-byte GUID, 8-byte file offset, 4-byte length, 4-byte flags.
   */
  public int parse(byte[] headerBytes, int start)
  {
    int currentPos = start;

    System.arraycopy(headerBytes, currentPos, guidBytes, 0, guidBytes.length);
    currentPos += guidBytes.length;

    fileOffset = ByteUtil.toLong(headerBytes, currentPos, false);
    currentPos += 8;
    
    length = ByteUtil.toInt(headerBytes, currentPos, false);
    currentPos += 4;

    flags = ByteUtil.toInt(headerBytes, currentPos, false);
    currentPos += 4;

    return currentPos;
  }
  
  public String getGuid()
  {
    return VhdxImage.parseGuid(guidBytes);
  }
  
  /**
   * Bit 0 of the flags. VhdxImage reads a region only when this bit is set.
   */
  public boolean isRequired()
  {
    return BitUtils.isBitSet(flags, 0);
  }
}
