package com.ixdaria.exchange;

import java.io.UnsupportedEncodingException;

/**
 * 64 KB in size: an 8-byte signature, a 512-byte reserved area and padding up to the end of the section.
 */
public class FileTypeIdentifier
{
  private String signature;

  private byte [] reserved =  new byte[512];

  private byte [] padding;

  /**
   * Returns the end position, which HeaderSection adds to its offset. start must therefore be 0.
   */
  public int parse(byte[] headerBytes, int start)
    throws UnsupportedEncodingException
  {
    int currentPos = start;

    byte [] signatureBytes = new byte[8];
    System.arraycopy(headerBytes, currentPos, signatureBytes, 0, signatureBytes.length);
    currentPos += signatureBytes.length;
    signature = new String(signatureBytes, "UTF-8");

    System.arraycopy(headerBytes, currentPos, reserved, 0, reserved.length);
    currentPos += reserved.length;

    // With start 0, the padding is 65536 - 520 = 65016 bytes, so the return equals the section
    // size.
    int remaining = VhdxImage.sectionSize - currentPos;
    padding = new byte[remaining];
    System.arraycopy(headerBytes, currentPos, padding, 0, padding.length);
    currentPos += padding.length;

    return currentPos;
  }

}
