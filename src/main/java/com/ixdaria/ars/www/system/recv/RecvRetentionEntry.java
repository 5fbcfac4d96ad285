/*
 * Mutable name and value pair for one retention setting, both starting as empty strings.
 */
package com.ixdaria.ars.www.system.recv;

class RecvRetentionEntry
{
  private String settingName;
  private String settingValue;
  
  /**
   * The retention argument is neither stored nor read; only the two strings are initialised.
   */
  RecvRetentionEntry(EditRecvRetention retention)
  {
    this.settingName = "";
    this.settingValue = "";
  }
  
  public void setSettingName(String settingName)
  {
    this.settingName = settingName;
  }
  
  public void setSettingValue(String settingValue)
  {
    this.settingValue = settingValue;
  }
}
