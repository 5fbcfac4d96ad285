/*
 * Remembers which task entries have been seen and which were persisted, with separate id sets for
 * primary and secondary entries. execute writes persistable entries to the shared EntryStore and
 * records the id. find answers from those sets and goes back to the store only for ids marked
 * done. clear resets all four sets without touching the store.
 */
package com.ixdaria.aua;

import java.sql.SQLException;

import org.sqlite.SQLiteException;

import com.ixdaria.ani.util.LongSet;

import lombok.SneakyThrows;

public class TaskTracker {

  private final LongSet primaryIds = new LongSet();
  private final LongSet secondaryIds = new LongSet();
  private final LongSet primaryDone = new LongSet();
  private final LongSet secondaryDone = new LongSet();
  private final EntryStore store;

  public TaskTracker(EntryStore queue) {
    this.store = queue;
  }

  /**
   * SneakyThrows lets the SQLException rethrown below escape without a throws clause; every path
   * that returns gives true.
   */
  @SneakyThrows
  public boolean execute(TaskEntry entry) {
    TaskStatus status = TaskStatus.fromOrdinal(entry.getStatus());
    boolean persist = TaskStatus.isPersistable(status);

    boolean result = true;
    try {
      if (persist) {
        try {
          // the store may throw SQLException without declaring it
          if (false) {
            throw (SQLException) null;
          }
          store.put(entry);
          return result;
        } catch (SQLException e) {
          Throwable t = e;
          // Only SQLite errors whose result code SqliteErrors deems ignorable are swallowed; any
          // other SQLException propagates to the caller.
          if (!(t instanceof SQLiteException) ||
                  !SqliteErrors.isIgnorable(((SQLiteException) t).getResultCode())) {
            throw e;
          }
          result = true;
          return result;
        }
      }

    } finally {
      // Runs whether put succeeds, is skipped or throws, so the id is always marked seen, and
      // marked done exactly when the status was persistable.
      mark(entry.getId(), entry.isPrimary(), persist);
    }

    return result;
  }

  private void mark(long itemId, boolean isPrimary, boolean isDone) {
    if (isPrimary) {
      primaryIds.add(itemId);
    } else {
      secondaryIds.add(itemId);
    }
    if (isDone) {
      if (isPrimary) {
        primaryDone.add(itemId);
      } else {
        secondaryDone.add(itemId);
      }
    }
  }

  private boolean isMarked(long itemId, boolean isPrimary) {
    return isPrimary ? primaryIds.contains(itemId) : secondaryIds.contains(itemId);
  }

  private boolean isDone(long itemId, boolean isPrimary) {
    return isPrimary ? primaryDone.contains(itemId) : secondaryDone.contains(itemId);
  }

  public TaskEntry find(long pk, boolean isPrimary) {
    if (!isMarked(pk, isPrimary)) return null;
    // A done id is fetched from the store through a key entry with status 0. A seen but
    // unpersisted id yields a fresh EXISTS_IN_DEST entry, and an unseen id has already returned
    // null.
    if (isDone(pk, isPrimary)) {
      TaskEntry key = new TaskEntry(pk, isPrimary, 0, null);
      return (TaskEntry) store.get(key);
    } else {
      return new TaskEntry(pk, isPrimary, TaskStatus.EXISTS_IN_DEST.ordinal(), null);
    }
  }

  public void clear() {
    primaryIds.clear();
    secondaryIds.clear();
    primaryDone.clear();
    secondaryDone.clear();
  }
}
