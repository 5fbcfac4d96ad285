/*
 * Base record holding the action string that BackupInfoDB checks for "new" or "upd".
 */
package com.ixdaria.backup;

public class ActionRecord
{
  public String action;
  
  public ActionRecord(String action)
  {
    this.action = action;
  }
}
