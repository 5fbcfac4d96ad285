/*
 * One 12-byte key-value record of a parent locator: the byte offsets and byte lengths of the
 * UTF-16LE key and value, measured from the start of the locator item's data. Parsing at position
 * 20 returns 32.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;

public class ParentLocatorEntry
{
  int nameOffset;
  int valueOffset;
  short nameLength;
  short valueLength;

  public ParentLocatorEntry()
  {
  }

  public int parse(byte[] data, int start)
  {
    int currentPos = start;
    nameOffset = ByteUtil.toInt(data, currentPos, false);
    currentPos += 4;

    valueOffset = ByteUtil.toInt(data, currentPos, false);
    currentPos += 4;

    nameLength = ByteUtil.toShort(data, currentPos, false);
    currentPos += 2;

    valueLength = ByteUtil.toShort(data, currentPos, false);
    currentPos += 2;

    return currentPos;
  }
}
