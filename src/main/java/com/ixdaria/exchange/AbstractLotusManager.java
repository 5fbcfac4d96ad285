/*
 * Base for the Lotus managers that holds a name, a creation time, a logger and a session field,
 * and publishes a shared table of error codes with their messages. The no-argument constructor
 * passes on an empty name, the current time and a new Logger. close shuts the session down through
 * a static NotesSession call, so it does not use the handler field.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.StateHolder;
import com.ixdaria.event.Logger;
import com.ixdaria.sharepoint.BackupType;

/**
 * This class offers methods to retrieve information regarding Lotus Notes and Lotus Domino
 */
public abstract class AbstractLotusManager implements SourceProvider {
  protected String name;
  protected long createTime;
  protected StateHolder helper = new StateHolder();
  protected Logger context;
  protected NotesSession handler = null;

  /**
   * The array is static, so every subclass and caller shares the same entries; each entry pairs a
   * code key with its message text.
   */
  public static BackupType[] errorCodes = {
          new BackupType("AFC_LOTUS_ERR_DB_NOT_LOGGED", "Database is not currently logged"),
          new BackupType("AFC_LOTUS_TRANSLOG_STYLE_UNKNOWN", "Unknown logging is in effect"),
          new BackupType("AFC_LOTUS_TRANSLOG_STYLE_CIRCULAR", "Circular logging is in effect"),
          new BackupType("AFC_LOTUS_TRANSLOG_STYLE_ARCHIVE", "Archive logging is in effect"),
          new BackupType("AFC_LOTUS_TRANSLOG_STYLE_LINEAR", "Linear logging is in effect"),
          new BackupType("AFC_LOTUS_TRANSLOG_STYLE_NOT_LOGGED", "Transactional Logging must be enabled for this function."),
          new BackupType("AFC_LOTUS_NO_TRANSLOGS_TO_ARCHIVE", "No transaction log files are waiting to be archived.")};

  public AbstractLotusManager() {
    this("", System.currentTimeMillis(), new Logger());
  }

  public AbstractLotusManager(String name, long createTime, Logger context) {
    this.name = name;
    this.createTime = createTime;
    this.context = context;
  }

  @Override
  public void close() {
    // This is a static call, so it does not depend on the handler field, which this class leaves
    // null.
    NotesSession.shutdown();
  }
}
