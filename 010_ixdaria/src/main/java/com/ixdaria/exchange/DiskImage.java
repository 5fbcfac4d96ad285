package com.ixdaria.exchange;

import java.io.IOException;

public abstract class DiskImage
{
  public static int MAX_BLOCK_SIZE = 2 * 1024 * 1024;// max block size is 2 MBytes
  
  public static int TYPE_FIXED = 2; // Fixed hard disk
  public static int TYPE_DYNAMIC = 3; // Dynamic hard disk
  public static int TYPE_DIFFERENCING = 4; // Differencing hard disk
  public static int TYPE_DEFAULT = 7;

  protected String path;
  protected int diskType;

  protected long size;

  protected String relativePath;
  protected String absolutePath;

  protected long dataEnd = 0; // offset just past the last region read

  protected RandomAccessSource file;

  protected RandomAccessSource secondaryFile;

  public DiskImage(String path, long allocSize, RandomAccessSource secondaryFile, RandomAccessSource file)
  {
    this.path = path;
    size = allocSize;
    this.secondaryFile = secondaryFile;
    this.file = file;
  }

  public String getPath()
  {
    return path;
  }

  public long getSize()
  {
    return size;
  }

  public static DiskImage open(String path, long allocSize, RandomAccessSource secondaryFile, RandomAccessSource file)
    throws IOException
  {
    if (path.toUpperCase().endsWith(("vhdx").toUpperCase()))
    {
      return VhdxImage.open(path, allocSize, secondaryFile, file); // return an instance of a VhdxImage
    }
    else
    {
      return VhdImage.open(path, allocSize, secondaryFile, file); // return an instance of a VhdImage
    }
  }

  public long getDataEnd()
  {
    return dataEnd;
  }

  public abstract int getBlockSize();
}
