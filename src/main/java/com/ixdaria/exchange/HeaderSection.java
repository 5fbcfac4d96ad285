/*
 * Splits the 1 MiB header area of a VHDX file into fixed 64 KiB sections: the file type
 * identifier, two headers and two region tables, with any rest kept as a trailer. Instances come
 * only from read, which parses straight away, so the getters can rely on the tables being set.
 * Region lookups prefer table 1 and fall back to table 2. The log location comes from whichever
 * header has the higher sequence number.
 */
package com.ixdaria.exchange;

import java.io.IOException;

/**
 * This class is responsible for the header section of the VHDX file.
 **/

class HeaderSection
{
  private FileTypeIdentifier fileIdentifier;

  private VhdxHeader header1;

  private VhdxHeader header2;

  private RegionTable regionTable1;

  private RegionTable regionTable2;

  private byte [] trailer;

  private HeaderSection()
  {

  }

  public static HeaderSection read(byte[] headerBytes)
    throws IOException
  {
    HeaderSection header = new HeaderSection();
    header.parse(headerBytes, 0);

    return header;
  }

  // return the BAT region of region table 1 or region table 2. Whichever is available.
  public RegionTableEntry getBatRegion()
  {
    if (regionTable1.getBatEntry() != null)
    {
      return regionTable1.getBatEntry();
    }
    else if (regionTable2.getBatEntry() != null)
    {
      return regionTable2.getBatEntry();
    }
    return null;
  }

  public RegionTableEntry getMetadataRegion()
  {
    if (regionTable1.getMetadataEntry() != null)
    {
      return regionTable1.getMetadataEntry();
    }
    else if (regionTable2.getMetadataEntry() != null)
    {
      return regionTable2.getMetadataEntry();
    }
    return null;
  }
  
  public long getLogOffset()
    throws IOException
  {
    VhdxHeader header = selectCurrentHeader();
    if (header == null)
    {
      throw new IOException("Disk file is corrupted");
    }
    else
    {
      return header.getLogOffset();
    }
  }

  public int getLogLength()
    throws IOException
  {
    VhdxHeader header = selectCurrentHeader();
    if (header == null)
    {
      throw new IOException("Disk file is corrupted");
    }
    return header.getLogLength();
  }

  /**
   * Picks the header with the larger sequence number; when the two are equal header2 wins, and if
   * one header is missing the other is returned.
   */
  private VhdxHeader selectCurrentHeader()
  {
    if (header1 == null && header2 == null) return null;
    else if (header1 == null) return header2;
    else if (header2 == null) return header1;
    else
    {
      return (header1.sequenceNumber > header2.sequenceNumber)? header1 : header2;
    }
  }

  public int parse(byte[] headerBytes, int start)
    throws IOException
  {
    // The area must be exactly headerAreaSize bytes, because each section below is copied from a
    // fixed position and the trailer size is derived from that length.
    if (headerBytes.length != VhdxImage.headerAreaSize)
    {
      throw new IOException("Invalid VHD footer");
    }

    int currentPos = start;

    byte [] fileIdentifierBytes = new byte[VhdxImage.sectionSize];
    System.arraycopy(headerBytes, currentPos, fileIdentifierBytes, 0, fileIdentifierBytes.length);
    fileIdentifier = new FileTypeIdentifier();
    // Each parse gets a fresh section-sized copy starting at 0, so it returns the number of bytes
    // it consumed. For a full section that is sectionSize, and currentPos advances by 65536 each
    // time.
    currentPos += fileIdentifier.parse(fileIdentifierBytes, 0);

    byte [] header1Bytes = new byte[VhdxImage.sectionSize];
    System.arraycopy(headerBytes, currentPos, header1Bytes, 0, header1Bytes.length);
    header1 = new VhdxHeader();
    currentPos += header1.parse(header1Bytes, 0);

    byte [] header2Bytes = new byte[VhdxImage.sectionSize];
    System.arraycopy(headerBytes, currentPos, header2Bytes, 0, header2Bytes.length);
    header2 = new VhdxHeader();
    currentPos += header2.parse(header2Bytes, 0);

    byte [] regionTable1Bytes = new byte[VhdxImage.sectionSize];
    System.arraycopy(headerBytes, currentPos, regionTable1Bytes, 0, regionTable1Bytes.length);
    regionTable1 = new RegionTable();
    currentPos += regionTable1.parse(regionTable1Bytes, 0);

    RegionTableEntry batEntry = regionTable1.getBatEntry();


    byte [] regionTable2Bytes = new byte[VhdxImage.sectionSize];
    System.arraycopy(headerBytes, currentPos, regionTable2Bytes, 0, regionTable2Bytes.length);
    regionTable2 = new RegionTable();
    currentPos += regionTable2.parse(regionTable2Bytes, 0);

    // After five sections currentPos is 5 × 65536 = 327680, which leaves 1048576 − 327680 = 720896
    // trailer bytes.
    int remaining = VhdxImage.headerAreaSize - currentPos;
    if (remaining > 0)
    {
      trailer = new byte[remaining];
      System.arraycopy(headerBytes, currentPos, trailer, 0, trailer.length);
      currentPos += trailer.length;
    }
    return currentPos;
  }
}
