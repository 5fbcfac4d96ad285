package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtils;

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
    nameOffset = ByteUtils.toInt(data, currentPos, false);
    currentPos += 4;

    valueOffset = ByteUtils.toInt(data, currentPos, false);
    currentPos += 4;

    nameLength = ByteUtils.toShort(data, currentPos, false);
    currentPos += 2;

    valueLength = ByteUtils.toShort(data, currentPos, false);
    currentPos += 2;

    return currentPos;
  }
}
