package com.ixdaria.aua;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaskTrackerTest {

  @Test
  void storesFinishedTasksAndMarksTheRestAsSeen(@TempDir Path tmp) {
    try (EntryStore store = new EntryStore(tmp.resolve("tasks.db").toFile())) {
      TaskTracker tracker = new TaskTracker(store);
      // Statuses are stored as ordinals, so reordering TaskStatus changes what stored values mean.
      int done = TaskStatus.COMPLETED.ordinal();
      assertTrue(tracker.execute(new TaskEntry(7, true, done, "a")));
      // storing the same id again hits the primary key: an ignorable SQLite error
      assertTrue(tracker.execute(new TaskEntry(7, true, done, "again")));
      assertEquals("a", tracker.find(7, true).getData());
      // the same id in the other id space is another task
      assertNull(tracker.find(7, false));
      // An entry with a status other than COMPLETED is stored with its status only; its data comes
      // back null.
      assertTrue(tracker.execute(new TaskEntry(7, false, TaskStatus.EXISTS_IN_DEST.ordinal(), "b")));
      TaskEntry seen = tracker.find(7, false);
      assertEquals(TaskStatus.EXISTS_IN_DEST.ordinal(), seen.getStatus());
      assertNull(seen.getData());
      tracker.clear();
      assertNull(tracker.find(7, true));
    }
  }
}
