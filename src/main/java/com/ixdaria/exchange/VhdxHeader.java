/*
 * Parses one of the two VHDX header sections: the 80 bytes of fields listed in the class comment,
 * 4016 reserved bytes, and padding to the end of the 64 KiB section. HeaderSection reads both
 * copies and compares their sequence numbers to pick one. It then asks the chosen copy for the log
 * offset and length.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;

import java.io.UnsupportedEncodingException;

/**
 * 4 KB of header data at the start of a 64 KB section.
 *
 * Format:
 *
 * 0-3: Signature
 * 4-7: Checksum
 * 8-15: SequenceNumber - 64 bit number
 * 16-31: FileWriteGuid
 * 32-47: DataWriteGuid
 * 48-63: LogGuid
 * 64-65: LogVersion
 * 66-67: Version
 * 68-71: LogLength
 * 72-79: LogOffset
 *
 * If the two VHDX headers have different sequence numbers, the higher sequence number is considered to be the most recent one.
 */
public class VhdxHeader
{
  private String signature;

  private byte[] checksum = new byte[4];

  /**
   * Package-visible so that HeaderSection can compare the two headers directly.
   */
  long sequenceNumber;

  private byte[] fileWriteGuid = new byte[16];

  private byte[] dataWriteGuid = new byte[16];

  private byte[] logGuid = new byte[16];

  private Short logVersion;

  private Short version;

  private int logLength;

  private long logOffset;

  /**
   * Sized so that the fields plus the reserved bytes fill exactly 4 KB: 80 + 4016 = 4096.
   */
  private byte[] reserved = new byte[4016];

  private byte[] padding;

  public int parse(byte[] headerBytes, int start)
    throws UnsupportedEncodingException
  {
    int currentPos = start;

    byte [] signatureBytes = new byte[4];
    System.arraycopy(headerBytes, currentPos, signatureBytes, 0, signatureBytes.length);
    signature = new String(signatureBytes, "UTF-8");
    currentPos += signatureBytes.length;

    System.arraycopy(headerBytes, currentPos, checksum, 0, checksum.length);
    currentPos += checksum.length;

    sequenceNumber = ByteUtil.toLong(headerBytes, currentPos, false);
    currentPos += 8;

    System.arraycopy(headerBytes, currentPos, fileWriteGuid, 0, fileWriteGuid.length);
    currentPos += fileWriteGuid.length;

    System.arraycopy(headerBytes, currentPos, dataWriteGuid, 0, dataWriteGuid.length);
    currentPos += dataWriteGuid.length;

    System.arraycopy(headerBytes, currentPos, logGuid, 0, logGuid.length);
    currentPos += logGuid.length;

    // The short read here is autoboxed into the Short field.
    logVersion = ByteUtil.toShort(headerBytes, currentPos, false);
    currentPos += 2;

    version = ByteUtil.toShort(headerBytes, currentPos, false);
    currentPos += 2;

    logLength = ByteUtil.toInt(headerBytes, currentPos, false);
    currentPos += 4;

    logOffset = ByteUtil.toLong(headerBytes, currentPos, false);
    currentPos += 8;

    System.arraycopy(headerBytes, currentPos, reserved, 0, reserved.length);
    currentPos += reserved.length;

    // With start 0, currentPos is 4096 here, so 65536 − 4096 = 61440 padding bytes are copied and
    // parse returns 65536.
    int remaining = VhdxImage.sectionSize - currentPos;
    if (remaining > 0)
    {
      padding = new byte[remaining];
      System.arraycopy(headerBytes, currentPos, padding, 0, padding.length);
      currentPos += padding.length;
    }

    return currentPos;
  }
  
  public long getLogOffset()
  {
    return logOffset;
  }
  
  public int getLogLength()
  {
    return logLength;
  }
}
