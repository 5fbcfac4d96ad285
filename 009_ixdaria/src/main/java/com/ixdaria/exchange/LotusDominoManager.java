package com.ixdaria.exchange;

/**
 * Lotus Domino variant of LotusNotesManager
 */
public class LotusDominoManager extends LotusNotesManager
{
  
  /**
   * Domino adds a log type; labels are resolved once, at class initialization.
   */
  private static KeyLabel[] dominoTypes =
    {
      new KeyLabel("DATABASE",
                                                                 BackupMessages.bundle.
                                                                   getMessage("BTYPE_LOTUS_DOMINO_DB")),
      new KeyLabel("LOG", BackupMessages.bundle.
                     getMessage("BTYPE_LOTUS_DOMINO_LOG"))};
  
  public LotusDominoManager()
  {
    super();
  }
  

  
  public LotusDominoManager(String name, long createTime, Logger context)
  {
    super(name, createTime, context);
  }
  
  /**
   * Hides LotusNotesManager.getNotesBackupTypes; the class named in the call picks the list.
   */
  public static KeyLabel[] getNotesBackupTypes()
  {
    return dominoTypes;
  }
  

}
