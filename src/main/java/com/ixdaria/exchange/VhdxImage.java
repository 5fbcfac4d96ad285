/*
 * Reads a VHDX image. load parses the 1 MiB header area, then reads the log, metadata and BAT
 * regions it points to, tracking in dataEnd how far into the file those regions reach. Metadata is
 * parsed before the BAT because the BAT entry count depends on the block size, logical sector
 * size, virtual disk size and disk type that the metadata yields. locate maps a virtual disk
 * offset to a file extent through the raw BAT bytes. getImageData returns the file from its start
 * up to dataEnd.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.io.SeekableStream;
import com.ixdaria.afc.microsoft.DiskExtent;
import com.ixdaria.afc.microsoft.OffsetOutOfRangeException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public class VhdxImage
  extends DiskImage
{
  protected static int sectionSize  = 64 * 1024; // 64K
  
  protected static String METADATA_REGION_GUID = "8B7CA206-4790-4B9A-B8FE-575F050F886E";
  
  protected static String BAT_REGION_GUID = "2DC27766-F623-4200-9D64-115E9BFD4A08";
  
  protected static int  headerAreaSize = 1024 * 1024; // 1M
  
  /**
   * Shared instance that parseBatEntries uses to sort the allocated entries by offset.
   */
  public static final Comparator batEntryComparator = new BatEntryComparator();

  private HeaderSection headerSection;

  private byte [] batBytes;

  private byte [] metadataBytes;

  private byte [] logBytes;

  /**
   * Parsed metadata items keyed by GUID: known items use the upper-case constants, and other items
   * use the lower-case text from parseGuid.
   */
  private HashMap metadataItems = new HashMap();

  private int blockSize;
  private int logicalSectorSize;
  private int physicalSectorSize;

  private long virtualDiskSize;

  private ArrayList batEntries = new ArrayList();

  private boolean hasParent;

  
  /**
   * The only way to build an instance, since the constructor is private; the image is fully loaded
   * before it is returned.
   */
  public static DiskImage open(String path, long allocSize, SeekableStream secondaryFile, SeekableStream file) throws IOException
  {
    VhdxImage image = new VhdxImage(path, allocSize, secondaryFile, file);
    image.load();
    return image;
  }
  
  private VhdxImage(String path, long allocSize, SeekableStream secondaryFile, SeekableStream file)
  {
    super(path, allocSize, secondaryFile, file);
  }
  
  public void load() throws IOException
  {
    byte [] headerBytes = new byte[headerAreaSize];
    file.read(headerBytes);
    
    this.headerSection = HeaderSection.read(headerBytes);
    
    // Everything up to the end of the header area counts as read, so dataEnd starts at 1 MiB.
    dataEnd = headerAreaSize;

    long logOffset = headerSection.getLogOffset();
    int logLength = headerSection.getLogLength();
    if (logOffset < 0 || logLength < 0)
    {
      throw new IOException("Disk file is corrupted");
    }

    logBytes = new byte[logLength];
    file.seek(0L);
    file.seek(logOffset);
    file.read(logBytes);

    // dataEnd moves only when a region starts at or past it: a 1 MiB log at offset 1 MiB sets
    // dataEnd to 2 MiB, while a region starting before dataEnd leaves it unchanged.
    if (logOffset >= dataEnd)
    {
      dataEnd = logOffset + logLength;  // move dataEnd to point to the next region
    }

    RegionTableEntry metadataEntry = headerSection.getMetadataRegion();
    // A region whose entry lacks the required flag (bit 0) is not read; if that is the metadata
    // region, blockSize and the other metadata values stay 0.
    if (metadataEntry.isRequired())
    {
      long offset = metadataEntry.fileOffset;
      int length = metadataEntry.length;
      if (offset < 0 || length < 0)
      {
        throw new IOException("Disk file is corrupted");
      }

      metadataBytes = new byte[length];
      file.seek(0L);
      file.seek(offset);
      file.read(metadataBytes);
      String guid = metadataEntry.getGuid();
        
      parseMetadata(metadataBytes);

      if (offset >= dataEnd)
      {
        dataEnd = offset + length;  // move dataEnd to point to the next region
      }
    }
    
    // Set before the BAT is parsed because the differencing case changes the entry count; a disk
    // without a parent gets TYPE_DEFAULT, not TYPE_DYNAMIC.
    diskType = hasParent ? DiskImage.TYPE_DIFFERENCING : DiskImage.TYPE_DEFAULT;

    RegionTableEntry batEntry = headerSection.getBatRegion();
    if (batEntry.isRequired())
    {
      long offset = batEntry.fileOffset;
      int length = batEntry.length;
      if (offset < 0 || length < 0)
      {
        throw new IOException("Disk file is corrupted");
      }
        
      batBytes = new byte[length];
      file.seek(0L);
      file.seek(offset);
      file.read(batBytes);
      String guid = batEntry.getGuid();
        
      parseBatEntries(batBytes);
        
      if (offset >= dataEnd)
      {
        dataEnd = offset + length;  // move dataEnd to point to the next region
      }
    }
    
    // Leaves the stream at position 0 for later reads.
    file.seek(0L);
  }

  private void parseMetadata(byte[] metadataBytes)
    throws UnsupportedEncodingException
  {
    // load the metadata table header
    MetadataTableHeader metadataTableHeader = new MetadataTableHeader();
    // The table header is 32 bytes, so the first entry starts at currentPos 32, and each entry
    // advances it by another 32.
    int currentPos = metadataTableHeader.parse(metadataBytes, 0);

    // load all the metadata table entries
    for (int i = 0; i < metadataTableHeader.entryCount; i++)
    {
      MetadataTableEntry entry = new MetadataTableEntry();
      currentPos = entry.parse(metadataBytes, currentPos);

      int offset = entry.offset;
      int length = entry.length;

      // Entries without the required flag (bit 2) are skipped and never stored.
      if (entry.isRequired())
      {
        // The bound is written as offset > region length − length so that no int sum can overflow.
        // For a 65536-byte region, offset 65530 with length 16 is rejected, since 65530 > 65520.
        if (offset < 0 || length < 0 || offset > metadataBytes.length - length)
        {
          throw new IndexOutOfBoundsException("Metadata item lies outside the metadata region");
        }
        byte [] entryBytes = new byte[length];
        // in metadata bytes read the data for the current entry
        System.arraycopy(metadataBytes, offset, entryBytes, 0, length);
        if (entry.getGuid().equalsIgnoreCase(MetadataTableEntry.FILE_PARAMETERS_GUID))
        {
          FileParameters fileParameters = new FileParameters(entryBytes);
          fileParameters.parse();

          blockSize = fileParameters.getBlockSize();
          hasParent = fileParameters.hasParent();

          metadataItems.put(MetadataTableEntry.FILE_PARAMETERS_GUID, fileParameters);
        }
        else if (entry.getGuid().equalsIgnoreCase(MetadataTableEntry.VIRTUAL_DISK_SIZE_GUID))
        {
          VirtualDiskSize virtualDiskSize = new VirtualDiskSize(entryBytes);
          virtualDiskSize.parse();

          this.virtualDiskSize = virtualDiskSize.getVirtualDiskSize();
          metadataItems.put(MetadataTableEntry.VIRTUAL_DISK_SIZE_GUID, virtualDiskSize);
        }
        else if (entry.getGuid().equalsIgnoreCase(MetadataTableEntry.VIRTUAL_DISK_ID_GUID))
        {
          VirtualDiskId virtualDiskId = new VirtualDiskId(entryBytes);
          virtualDiskId.parse();

          metadataItems.put(MetadataTableEntry.VIRTUAL_DISK_ID_GUID, virtualDiskId);
        }
        else if (entry.getGuid().equalsIgnoreCase(MetadataTableEntry.LOGICAL_SECTOR_SIZE_GUID))
        {
          LogicalSectorSize logicalSectorSize = new LogicalSectorSize(entryBytes);
          logicalSectorSize.parse();

          this.logicalSectorSize = logicalSectorSize.getLogicalSectorSize();
          metadataItems.put(MetadataTableEntry.LOGICAL_SECTOR_SIZE_GUID, logicalSectorSize);
        }
        else if (entry.getGuid().equalsIgnoreCase(MetadataTableEntry.PHYSICAL_SECTOR_SIZE_GUID))
        {
          PhysicalSectorSize physicalSectorSize = new PhysicalSectorSize(entryBytes);
          physicalSectorSize.parse();

          this.physicalSectorSize = physicalSectorSize.getPhysicalSectorSize();
          metadataItems.put(MetadataTableEntry.PHYSICAL_SECTOR_SIZE_GUID, physicalSectorSize);
        }
        else if (entry.getGuid().equalsIgnoreCase(MetadataTableEntry.PARENT_LOCATOR_GUID))
        {
          String relativePath = "";
          String volumePath = "";
          String absolutePath = "";

          ParentLocator2 header = new ParentLocator2(entryBytes);
          int pos = header.parse();

          short keyValueCount = header.getKeyValueCount();
          // Records are read one after another from position 20, which the header's parse
          // returned, 12 bytes each.
          for (int i1 = 0; i1 < keyValueCount; i1++)
          {
            ParentLocatorEntry entryLocator = new ParentLocatorEntry();
            pos = entryLocator.parse(entryBytes, pos);
            header.addEntry(entryLocator);
          }

          ArrayList entryLocators = header.getEntries();
          for (Iterator iterator = entryLocators.iterator(); iterator.hasNext();)
          {
            ParentLocatorEntry parentLocator = (ParentLocatorEntry) iterator.next();

            int offsetKeyValue = parentLocator.nameOffset;
            short lengthKeyValue = parentLocator.nameLength;

            // Name and value offsets and lengths are byte counts from the start of this item,
            // decoded as UTF-16LE.
            String key = new String(entryBytes, offsetKeyValue, lengthKeyValue, "UTF-16LE");


            offsetKeyValue = parentLocator.valueOffset;
            lengthKeyValue = parentLocator.valueLength;

            String value = new String(entryBytes, offsetKeyValue, lengthKeyValue, "UTF-16LE");

            // Keys are matched case-sensitively. relative_path and absolute_win32_path fill the
            // inherited fields that getRelativePath and getAbsolutePath return.
            if (key.equals("relative_path"))
            {
              this.relativePath = value;
            }
            else if (key.equals("volume_path"))
            {
              volumePath = value;
            }
            else if (key.equals("absolute_win32_path"))
            {
              this.absolutePath = value;
            }
          }
          metadataItems.put(MetadataTableEntry.PARENT_LOCATOR_GUID, header);
        }
        else
        {
          // Required items that are not recognised are stored as raw blobs under their parsed
          // GUID.
          MetadataItem metadataItem = new MetadataItem(entryBytes);

          metadataItems.put(entry.getGuid(), metadataItem);
        }
      }
    }
  }
  
  /**
   * Worked example: a logical sector size of 512 and 32 MiB blocks give a chunkRatio of 2^23 × 512
   * / 33554432 = 128. A 10 GiB disk then has 320 data blocks, ceil(320 / 128) = 3 sector bitmap
   * blocks, and 320 + floor(319 / 128) = 322 entries, or 3 × 129 = 387 entries for a differencing
   * disk.
   */
  private void parseBatEntries(byte[] batBytes)
  {
    // load all the bat entries
    double chunkRatio = (Math.pow(2, 23)* logicalSectorSize / blockSize);
    double dataBlocksCount = Math.ceil((double) virtualDiskSize / blockSize);
    double sectorBitmapBlocksCount = Math.ceil(dataBlocksCount / chunkRatio);
    double totalBatEntriesSh = dataBlocksCount + Math.floor((dataBlocksCount -1) / chunkRatio);

    if (diskType == DiskImage.TYPE_DIFFERENCING)
    {
      // The total number of BAT entries for differencing disks is
      // Total Sector Block Entries = (Sector Bitmap Blocks Count * (Chunk Ratio + 1))
      totalBatEntriesSh = sectorBitmapBlocksCount * (chunkRatio + 1);
    }

    int currentPos = 0;

    for (int i = 0; i < totalBatEntriesSh; i++)
    {
      BatEntry entry = new BatEntry();
      currentPos = entry.parse(batBytes, currentPos);
      // Entries in state 0 are dropped, so batEntries holds only allocated entries, and a position
      // in it is not a BAT index.
      if (entry.getState() != 0)
      {
        batEntries.add(entry);
      }
    }
    Collections.sort(batEntries, batEntryComparator);    // order the BAT entries by offset
  }

  /**
   * The first three GUID fields are stored little-endian, so their bytes are reversed before a
   * UUID is built from two big-endian longs. For example, the bytes 37 67 A1 CA become CA A1 67
   * 37, giving text that starts caa16737. UUID.toString yields lower-case hex, which is why
   * callers compare with equalsIgnoreCase.
   */
  public static String parseGuid(byte[] guidBytes)
  {
    byte[] swap = new byte[16];
    swap[0] = guidBytes[3];
    swap[1] = guidBytes[2];
    swap[2] = guidBytes[1];
    swap[3] = guidBytes[0];

    swap[4] = guidBytes[5];
    swap[5] = guidBytes[4];

    swap[6] = guidBytes[7];
    swap[7] = guidBytes[6];

    for (int i = 8; i < 16; i++)
    {
      swap[i] = guidBytes[i];
    }
    ByteBuffer buf = ByteBuffer.wrap(swap);
    UUID guid2 = new UUID(buf.getLong(), buf.getLong());
    return guid2.toString();
  }


  @Override
  public int getBlockSize()
  {
    return blockSize;
  }

  /** The allocated BAT entries (payload and sector bitmap blocks), ordered by file offset. */
  public int getBatEntryCount()
  {
    return batEntries.size();
  }

  /** A VHDX file has no footer. */
  @Override
  public byte[] getFooterBytes()
  {
    return new byte[0];
  }

  /** Payload block n has BAT entry n + n / chunkRatio: a sector bitmap entry follows each chunk. */
  @Override
  public DiskExtent locate(long offset) throws OffsetOutOfRangeException
  {
    // Offsets at or past the virtual disk size map to nothing.
    if (offset >= virtualDiskSize)
    {
      return null;
    }
    // Same chunk ratio as in parseBatEntries, truncated to long. Example with ratio 128 and 32 MiB
    // blocks: offset 5 GiB + 100 gives blockIdx 160 and batIdx 161, which is read from bytes 1288
    // to 1295.
    long chunkRatio = (long) (Math.pow(2, 23) * logicalSectorSize / blockSize);
    long blockIdx = offset / blockSize;
    long batIdx = blockIdx + blockIdx / chunkRatio;
    // The lookup uses the raw BAT bytes, not the sorted batEntries list, so the index maps
    // straight to a byte position; an index past the region means the offset is unmapped.
    if (batBytes == null || (batIdx + 1) * 8 > batBytes.length)
    {
      return null;
    }
    BatEntry entry = new BatEntry();
    entry.parse(batBytes, (int) (batIdx * 8));
    // 6: PAYLOAD_BLOCK_FULLY_PRESENT, 7: PAYLOAD_BLOCK_PARTIALLY_PRESENT; the others hold no data
    if (entry.getState() < 6)
    {
      return null;
    }
    // The offset field counts 1 MiB units, so blockStart is a byte position; the requested byte
    // lies offset % blockSize into the block, which is 100 in the example.
    long blockStart = entry.getOffset() * 1024 * 1024;
    long fileOffset = blockStart + offset % blockSize;
    // A block that lies past the allocated size raises an error, while an unallocated block
    // returns null.
    if (fileOffset >= size)
    {
      throw new OffsetOutOfRangeException();
    }
    return new DiskExtent(fileOffset, blockStart, blockStart + blockSize);
  }

  /** The bytes from the start of the file up to the end of the last region read. */
  @Override
  public byte[] getImageData()
  {
    try
    {
      // dataEnd must fit in an int for this buffer. An IOException from the stream is rethrown
      // unchecked because this method declares no checked exceptions.
      byte [] imageData = new byte[(int) dataEnd];
      file.seek(0L);
      file.read(imageData);
      return imageData;
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }
}
