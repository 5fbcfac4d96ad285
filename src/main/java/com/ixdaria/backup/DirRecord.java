/*
 * Adds a path, a permission string and a mode byte to the action; FileRecord builds on it, and
 * BackupInfoDB turns the permission into a row id.
 */
package com.ixdaria.backup;

public class DirRecord
  extends ActionRecord
{
  public String path;
  public String permission;
  public byte mode;
  
  public DirRecord(String action, String path, String permission, byte mode)
  {
    super(action);
    this.path = path;
    this.permission = permission;
    this.mode = mode;
  }
}
