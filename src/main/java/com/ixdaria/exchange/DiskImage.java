package com.ixdaria.exchange;

import com.ixdaria.afc.io.SeekableStream;
import com.ixdaria.afc.microsoft.VhdDynamicDiskImage;
import com.ixdaria.afc.microsoft.VirtualDiskImage;

import java.io.IOException;

/**
 * Common base for disk image readers: it stores the path, allocated size and two streams, and
 * exposes the parent paths and data end offset that a subclass fills while loading. The static
 * open method picks the concrete reader from the file name, and each subclass supplies the block
 * size.
 */
public abstract class DiskImage
  extends VirtualDiskImage
{
  public static int MAX_BLOCK_SIZE = 2 * 1024 * 1024;// max block size is 2 MBytes
  
  public static int TYPE_FIXED = 2; // Fixed hard disk
  public static int TYPE_DYNAMIC = 3; // Dynamic hard disk
  public static int TYPE_DIFFERENCING = 4; // Differencing hard disk
  public static int TYPE_DEFAULT = 7;

  protected String path;

  protected long size;

  protected String relativePath;
  protected String absolutePath;

  protected long dataEnd = 0; // offset just past the last region read

  protected SeekableStream file;

  protected SeekableStream secondaryFile;

  public DiskImage(String path, long allocSize, SeekableStream secondaryFile, SeekableStream file)
  {
    super(path, allocSize, file, secondaryFile);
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

  public static VirtualDiskImage open(String path, long allocSize, SeekableStream secondaryFile, SeekableStream file)
    throws IOException
  {
    // The extension test is case-insensitive, so "disk.VHDX" and "disk.vhdx" both go to the VHDX
    // reader; any other name falls through to the dynamic VHD reader.
    if (path.toUpperCase().endsWith(("vhdx").toUpperCase()))
    {
      return VhdxImage.open(path, allocSize, secondaryFile, file); // return an instance of a VhdxImage
    }
    else
    {
      // Here file is passed before secondaryFile, the reverse of this method's own parameter
      // order.
      return VhdDynamicDiskImage.open(path, allocSize, file, secondaryFile); // return an instance of a VhdImage
    }
  }

  @Override
  public String getRelativePath()
  {
    return relativePath;
  }

  @Override
  public String getAbsolutePath()
  {
    return absolutePath;
  }

  public long getDataEnd()
  {
    return dataEnd;
  }

  public abstract int getBlockSize();
}
