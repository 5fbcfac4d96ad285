/*
 * Parses a region table section: a 16-byte header, then as many 32-byte entries as the header
 * announces, remembering the BAT and metadata entries by GUID. The rest of the 64 KiB section is
 * kept as reserved bytes. HeaderSection reads one of these for each table copy.
 */
package com.ixdaria.exchange;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * A region table: a header followed by its entries, padded to the section size.
 */
public class RegionTable
{
  private RegionTableHeader header;

  private ArrayList entries = new ArrayList();

  private RegionTableEntry batEntry;

  private RegionTableEntry metadataEntry;

  private byte [] reservedBytes;
  
  public RegionTableEntry getBatEntry()
  {
    return batEntry;
  }

  public RegionTableEntry getMetadataEntry()
  {
    return metadataEntry;
  }

  public int parse(byte[] headerBytes, int start)
    throws UnsupportedEncodingException
  {
    int currentPos = start;

    header = new RegionTableHeader();
    currentPos = header.parse(headerBytes, currentPos);

    int entryCount = header.getEntryCount();
    for (int i = 0; i < entryCount; i++)
    {
      RegionTableEntry item = new RegionTableEntry();
      currentPos = item.parse(headerBytes, currentPos);

      String guid = item.getGuid();
      // GUIDs are compared ignoring case because parseGuid yields lower-case text; a later entry
      // with the same GUID replaces an earlier one.
      if (guid.equalsIgnoreCase(VhdxImage.BAT_REGION_GUID))
      {
        batEntry = item;
      }
      else if (guid.equalsIgnoreCase(VhdxImage.METADATA_REGION_GUID))
      {
        metadataEntry = item;
      }
      entries.add(item);
    }

    // This assumes start was 0: with two entries currentPos is 16 + 2 × 32 = 80, leaving 65456
    // reserved bytes.
    int remaining = VhdxImage.sectionSize - currentPos;
    if (remaining > 0)
    {
      reservedBytes = new byte[remaining];
      System.arraycopy(headerBytes, currentPos, reservedBytes, 0, reservedBytes.length);
      currentPos += reservedBytes.length;
    }

    return currentPos;
  }
}
