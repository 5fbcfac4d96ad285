package com.ixdaria.exchange;

import com.ixdaria.afc.util.ByteUtil;

/**
 * An entry of the metadata table. Each entry is 32 bytes long.
 */
class MetadataTableEntry
{
  // File Parameters: 37 67 A1 CA 36 FA 43 4D B3 B6 33 F0 AA 44 E7 6B
  public static String FILE_PARAMETERS_GUID = "CAA16737-FA36-4D43-B3B6-33F0AA44E76B";

  // Virtual Disk Size: 24 42 A5 2F 1B CD 76 48 B2 11 5D BE D8 3B F4 B8
  public static String VIRTUAL_DISK_SIZE_GUID = "2FA54224-CD1B-4876-B211-5DBED83BF4B8";

  // Virtual Disk ID: AB 12 CA BE E6 B2 23 45 93 EF C3 09 E0 00 C7 46
  public static String VIRTUAL_DISK_ID_GUID = "BECA12AB-B2E6-4523-93EF-C309E000C746";

  // Logical Sector Size: 1D BF 41 81 6F A9 09 47 BA 47 F2 33 A8 FA AB 5F
  public static String LOGICAL_SECTOR_SIZE_GUID = "8141BF1D-A96F-4709-BA47-F233A8FAAB5F";

  // Physical Sector Size: C7 48 A3 CD 5D 44 71 44 9C C9 E9 88 52 51 C5 56
  public static String PHYSICAL_SECTOR_SIZE_GUID = "CDA348C7-445D-4471-9CC9-E9885251C556";

  // Parent Locator: 2D 5F D3 A8 0B B3 4D 45 AB F7 D3 D8 48 34 AB 0C
  public static String PARENT_LOCATOR_GUID = "A8D35F2D-B30B-454D-ABF7-D3D84834AB0C";

  private byte [] itemId = new byte[16];

  // Offset of the item data from the start of the metadata region.
  int offset;

  // Length of the metadata item data, in bytes.
  int length;

  private int flags;
  private int reserved;

  /**
   * Reads one 32-byte entry at start and returns start + 32. VhdxImage chains these calls to walk
   * the table.
   */
  public int parse(byte[] data, int start)
  {
    int currentPos = start;
    // The item id bytes are kept raw. getGuid reorders them into text form.
    System.arraycopy(data, currentPos, itemId, 0, itemId.length);
    currentPos += itemId.length;

    // offset is relative to the start of the metadata region, not the file. VhdxImage
    // bounds-checks it against that region.
    offset = ByteUtil.toInt(data, currentPos, false);
    currentPos += 4;

    length = ByteUtil.toInt(data, currentPos, false);
    currentPos += 4;

    flags = ByteUtil.toInt(data, currentPos, false);
    currentPos += 4;

    // ******************************************
    // On disk, a metadata table entry is laid out as follows
    // ******************************************
    // Offset (bytes)	      Field	        Length (bytes)
    // ------ -----          ----- ---------------
    //
    // 0	                  ITEM_ID	      16
    // 16	                ITEM_OFFSET	  4
    // 20	                ITEM_LENGTH	  4
    // 24	                ItemFlags	    4
    // 28	                Reserved	    4
    //
    // ******************************************

    reserved = ByteUtil.toInt(data, currentPos, false);
    currentPos += 4;

    return currentPos;
  }
  
  /**
   * parseGuid yields lowercase text, so comparisons with the uppercase constants must use
   * equalsIgnoreCase.
   */
  public String getGuid()
  {
    return VhdxImage.parseGuid(itemId);
  }
  
  /**
   * Bit 2 of the flags. VhdxImage reads and stores only items with this bit set.
   */
  public boolean isRequired()
  {
    return BitUtils.isBitSet(flags, 2);
  }
}
