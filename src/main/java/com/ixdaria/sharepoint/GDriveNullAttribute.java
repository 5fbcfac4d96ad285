/*
 * Stands for a Google Drive path with no item: never a folder, and a null id.
 */
package com.ixdaria.sharepoint;

class GDriveNullAttribute extends NullFileAttribute
{
  GDriveNullAttribute(String sPath)
  {
    super(sPath);
  }


  @Override
  public boolean isFolder()
  {
    return false;
  }


  @Override
  public String getId()
  {
    return null;
  }
}
