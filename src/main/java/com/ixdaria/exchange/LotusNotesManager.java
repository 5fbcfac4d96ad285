/*
 * Notes manager that offers a single database backup type and answers listSourcePaths with null
 * rather than a list. Each instance creates a NotesStateListener, whose events set the static
 * changed flag. That flag is shared by every instance and by the Domino subclass.
 */
package com.ixdaria.exchange;

import com.ixdaria.event.Logger;
import com.ixdaria.sharepoint.BackupMessages;
import com.ixdaria.sharepoint.BackupType;

import java.util.List;

/**
 * This class extends AbstractLotusManager
 */
public class LotusNotesManager extends AbstractLotusManager
{
	private ChangeListener listener = new NotesStateListener(this);
  protected static boolean changed = false;
  private static BackupType[] notesTypes =
    {
      new BackupType("DATABASE",
                                                                  BackupMessages.bundle.
                                                                    getMessage("BTYPE_LOTUS_NOTES_DB"))};
  
  public LotusNotesManager()
  {
    super();
  }
  
  public LotusNotesManager(String name, long createTime, Logger context)
  {
    super(name, createTime, context);
  }
  
  public static BackupType[] getNotesBackupTypes()
  {
    return notesTypes;
  }
  
  public List listSourcePaths(String instanceName)
  {
    return null;
  }


  


}
