/*
 * Drives the manual downgrade and upgrade jobs of the http UpdateManager, which wraps an engine
 * that has just installed an offered update. The engine's own cycle (applyPendingUpdate,
 * checkForUpdate, performUpdate) runs first so there is a step to undo. Each start call then
 * launches a job, waitFor blocks until it ends, and the matching get*Result call reports how it
 * went.
 */
package com.ixdaria.aua;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The manual downgrade and upgrade jobs (DowngradeTask, ManualUpgradeTask) over the engine. */
class ManualUpdateJobsTest {

  @TempDir
  File tmp;

  @Test
  void downgradeThenUpgradeAsManualJobs() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      f.offerUpdate();
      UpdateManager engine = f.engine();
      engine.applyPendingUpdate();
      engine.checkForUpdate();
      assertTrue(engine.performUpdate());
      com.ixdaria.http.UpdateManager jobs = new com.ixdaria.http.UpdateManager(engine, Logger.getLogger("test"));
      assertFalse(jobs.startManualDownload(), "nothing left to download");

      assertTrue(jobs.startManualDowngrade("10.3.6.14"));
      jobs.waitFor();
      assertTrue(jobs.getDowngradeResult());
      assertEquals("old", f.read("readme.txt"));

      assertTrue(jobs.startManualUpgrade("10.4.0.0"));
      jobs.waitFor();
      assertTrue(jobs.getUpgradeResult());
      assertEquals("new", f.read("readme.txt"));
      assertEquals("10.4.0.0", f.read("version.txt"));
    }
  }
}
