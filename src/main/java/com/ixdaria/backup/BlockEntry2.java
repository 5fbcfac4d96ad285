package com.ixdaria.backup;

/**
 * A file entry written into a block sequence, with the action ("new", "upd", ...) that wrote it.
 */
public class BlockEntry2
{
  private final String action;

  private final BackupFileEntry fileEntry;

  /**
   * The action is kept as given and is not checked against known values.
   */
  public BlockEntry2(String action, BackupFileEntry fileEntry)
  {
    this.action = action;
    this.fileEntry = fileEntry;
  }

  public String getAction()
  {
    return action;
  }

  public BackupFileEntry getFileEntry()
  {
    return fileEntry;
  }

  /**
   * Returns the same entry as getFileEntry.
   */
  public BackupFileEntry getEntry()
  {
    return fileEntry;
  }
}
