/*
 * Domino variant that keeps the parent's constructors and hides the static getNotesBackupTypes
 * with its own two-entry table, database and log. The labels come from the message bundle when the
 * class loads. Because static methods are not overridden, the table returned depends on which
 * class the call names.
 */
package com.ixdaria.exchange;

import com.ixdaria.event.Logger;
import com.ixdaria.sharepoint.BackupMessages;
import com.ixdaria.sharepoint.BackupType;

/**
 * Lotus Domino variant of LotusNotesManager
 */
public class LotusDominoManager extends LotusNotesManager
{
  
  private static BackupType[] dominoTypes =
    {
      new BackupType("DATABASE",
                                                                 BackupMessages.bundle.
                                                                   getMessage("BTYPE_LOTUS_DOMINO_DB")),
      new BackupType("LOG", BackupMessages.bundle.
                     getMessage("BTYPE_LOTUS_DOMINO_LOG"))};
  
  public LotusDominoManager()
  {
    super();
  }
  

  
  public LotusDominoManager(String name, long createTime, Logger context)
  {
    super(name, createTime, context);
  }
  
  public static BackupType[] getNotesBackupTypes()
  {
    return dominoTypes;
  }
  

}
