/*
 * An entry for a shared virtual disk. Its sub-name is the disk's full path, and its full path is
 * the display name as given. It collects key and value properties from repeated addSharedVhd
 * calls.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.PathUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class VhdFile
  extends HyperVItem
{
  private static final Pattern GUID_SUFFIX_PATTERN = Pattern.compile("_[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}");
  private String path = null;
  private long size = -1L;
  private long aloUsedSize = -1L;

  private ArrayList properties = new ArrayList();

  /**
   * Sets the sub-name to the disk path and the text to its file name, and always uses the type
   * "VHDSET_FILE_TYPE".
   */
  public VhdFile(String displayName, String path, long size, long aloUsedSize)
  {
    this(displayName, "VHDSET_FILE_TYPE", path, PathUtil.getFileName(path));
    this.path = path;
    this.size = size;
    this.aloUsedSize = aloUsedSize;
    buildDisplayName(displayName);
  }

  public VhdFile(String displayName, String type, String subName, String text)
  {
    super(displayName, type, subName, text);
  }

  @Override
  protected void buildDisplayName(String displayName)
  {
    this.fullPath = displayName;
  }

  @Override
  public String toString()
  {
    return getSubName();
  }

  /**
   * Two entries are equal when their disk paths match, ignoring case.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof VhdFile))
    {
      return false;
    }
    VhdFile compareItem = (VhdFile)obj;
    return getSubName().equalsIgnoreCase(compareItem.getSubName());
  }

  /**
   * Keeps the properties in the order they were added, duplicates included, with the value first
   * in each pair.
   */
  public void addProperty(String key, String value)
  {
    this.properties.add(new NamePair(value, key));
  }
}
