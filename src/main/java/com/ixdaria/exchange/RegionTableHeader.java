package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;

import java.io.UnsupportedEncodingException;

/**
 * Header of a region table: a 4-byte signature, a checksum, the number of entries
 * in the region table and 4 reserved bytes.
 ***/
class RegionTableHeader
{
  private String signature;

  private int checksum;

  private int entryCount;

  private byte [] reserved = new byte[4];

  /**
   * 16 bytes in all: 4-byte signature, 4-byte checksum, 4-byte entry count, 4 reserved bytes.
   */
  public int parse(byte[] headerBytes, int start)
    throws UnsupportedEncodingException
  {
    int currentPos = start;

    byte [] signatureBytes = new byte[4];
    System.arraycopy(headerBytes, currentPos, signatureBytes, 0, signatureBytes.length);
    currentPos += signatureBytes.length;
    signature = new String(signatureBytes, "UTF-8");

    checksum = ByteUtil.toInt(headerBytes, currentPos, false);
    currentPos += 4;

    // Drives the entry loop in RegionTable. Zero or a negative value yields no entries.
    entryCount = ByteUtil.toInt(headerBytes, currentPos, false);
    currentPos += 4;

    System.arraycopy(headerBytes, currentPos, reserved, 0, reserved.length);
    currentPos += reserved.length;

    return currentPos;
  }

  public int getEntryCount()
  {
    return entryCount;
  }
}
