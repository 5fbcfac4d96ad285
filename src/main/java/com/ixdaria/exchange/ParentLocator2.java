/*
 * Holds the parent locator metadata item. parse reads only its 20-byte header (a 16-byte locator
 * type, 2 reserved bytes and a 2-byte key-value count) and returns 20, the position where the
 * caller starts parsing ParentLocatorEntry records and adds them with addEntry.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;

import java.util.ArrayList;

public class ParentLocator2
  extends MetadataItem
{
  private byte [] locatorType = new byte[16];
  private short reserved;
  private short keyValueCount;
  private ArrayList entries = new ArrayList();

  public ParentLocator2(byte[] data)
  {
    super(data);
  }

  @Override
  public int parse()
  {
      int currentPos = 0;
      System.arraycopy(data, currentPos, locatorType, 0, locatorType.length);
      currentPos += locatorType.length;

      reserved = ByteUtil.toShort(data, currentPos, false);
      currentPos += 2;

      keyValueCount = ByteUtil.toShort(data, currentPos, false);
      currentPos += 2;

      return currentPos;
  }

  public short getKeyValueCount()
  {
    return keyValueCount;
  }

  public void addEntry(ParentLocatorEntry entry)
  {
    entries.add(entry);
  }

  /**
   * The list itself is returned, not a copy.
   */
  public ArrayList getEntries()
  {
    return entries;
  }
}
