/*
 * A node of the Hyper-V resource tree whose full path joins a display name and a sub-name under
 * the "Microsoft Windows Virtualization" root.
 */
package com.ixdaria.exchange;

public class HyperVItem
  extends ResourceItem
{
  public static String SEPARATOR = "\\";

  protected String subName;

  public HyperVItem()
  {
    this("", "", "", "");
  }

  public HyperVItem(String displayName, String type, String subName, String text)
  {
    super(type, displayName, text);
    this.subName = subName;
    buildDisplayName(displayName);
  }

  public String getSubName()
  {
    return this.subName;
  }

  /**
   * Runs from the constructor after subName is set and can be overridden. "Host1" with sub-name
   * "VM1" gives Microsoft Windows Virtualization\Host1\VM1, and a blank name gives the root alone.
   */
  protected void buildDisplayName(String displayName)
  {
    if ((displayName == null) || ("".equals(displayName.trim())))
    {
      this.fullPath = "Microsoft Windows Virtualization";
    }
    else
    {
      String baseDisplayName = "";
      if (!displayName.startsWith("Microsoft Windows Virtualization"))
      {
        baseDisplayName = "Microsoft Windows Virtualization" + SEPARATOR;
      }
      baseDisplayName += displayName + SEPARATOR + this.subName;
      this.fullPath = baseDisplayName;
    }
  }

  @Override
  public String toString()
  {
    return this.name;
  }
}
