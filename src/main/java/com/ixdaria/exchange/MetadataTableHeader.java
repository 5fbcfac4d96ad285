package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;

import java.io.UnsupportedEncodingException;

/**
 * Header of the metadata table.
 */
class MetadataTableHeader
{
  private String signature;   // size 8 bytes

  private short reserved;

  /**
   * Signed short: a count above 32767 reads as negative, and the entry loop then runs zero times.
   */
  short entryCount;

  private byte [] reservedBytes = new byte[20];


  /**
   * Fixed 32-byte header: 8-byte signature, 2 reserved bytes, 2-byte entry count, 20 reserved
   * bytes. Entries follow at offset 32.
   */
  public int parse(byte[] metadataBytes, int start) throws UnsupportedEncodingException
  {
    int currentPos = start;

    // read 8 bytes for the signature as a string
    byte [] signatureBytes = new byte[8];
    System.arraycopy(metadataBytes, currentPos, signatureBytes, 0, signatureBytes.length);
    currentPos += signatureBytes.length;
    signature = new String(signatureBytes, "UTF-8");

    reserved = ByteUtil.toShort(metadataBytes, currentPos, false);
    currentPos += 2;

    // read 2 bytes for number of entries
    entryCount = ByteUtil.toShort(metadataBytes, currentPos, false);
    currentPos += 2;

    System.arraycopy(metadataBytes, currentPos, reservedBytes, 0, reservedBytes.length);
    currentPos += reservedBytes.length;

    return currentPos;
  }
}
