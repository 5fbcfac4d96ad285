package com.ixdaria.aua;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.auas;

/** The update engine's own jobs (UpdateManager with its Ant scripts), on an installation auas set up. */
class UpdateEngineTest {

  @TempDir
  File tmp;

  /** Installs 10.4.0.0 over 10.3.6.14 through the engine's update cycle. */
  private UpdateManager installed(AuaFixture f) throws Exception {
    // The patch adds bin/new.txt, which the downgrade test later checks is removed again.
    f.offerUpdate("bin/new.txt", "added by 10.4");
    UpdateManager m = f.engine();
    // Every cycle in these tests calls applyPendingUpdate before checkForUpdate, and
    // checkUpdateFound confirms the offer before performUpdate installs it.
    m.applyPendingUpdate();
    m.checkForUpdate();
    assertTrue(m.checkUpdateFound());
    assertTrue(m.performUpdate());
    assertEquals("new", f.read("readme.txt"));
    return m;
  }

  @Test
  void downgradeToAnEarlierVersionThenUpgradeAgain() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      UpdateManager m = installed(f);
      assertTrue(m.downgradeTo("10.3.6.14"));
      assertEquals("old", f.read("readme.txt"));
      assertFalse(f.file("bin").exists(), "the newer version's files are gone");
      assertEquals("10.3.6.14", f.read("version.txt"));
      assertFalse(m.downgradeTo("10.5.0.0"));

      assertTrue(m.upgradeTo("10.4.0.0"));
      assertEquals("new", f.read("readme.txt"));
      assertEquals("10.4.0.0", f.read("version.txt"));
      assertFalse(m.upgradeTo("10.2.0.0"));
      // the downgrade and the upgrade are recorded where the next start reads the version
      String xml = f.read("version.xml");
      assertTrue(xml.contains("from=\"10.4.0.0\" to=\"10.3.6.14\""), xml);
      // A new engine on the same fixture reads the current version back from what was recorded, so
      // the record outlives the engine instance.
      assertEquals("10.4.0.0", f.engine().getContext().getCurrentVersion());
    }
  }

  @Test
  void downgradeOverTwoVersionsUndoesEachStep() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      UpdateManager m = installed(f);
      f.patch("/patches/obm-10.5.zip", "readme.txt", "10.5", "lib/v105.txt", "added by 10.5");
      f.index(AuaFixture.entry("obm", "10.5.0.0", "10.4.*", "/patches/obm-10.5.zip"));
      m.applyPendingUpdate();
      m.checkForUpdate();
      assertTrue(m.performUpdate());

      assertTrue(m.downgradeTo("10.3.6.14"));
      assertEquals("old", f.read("readme.txt"));
      assertFalse(f.file("lib").exists(), "10.5's files are gone");
      assertFalse(f.file("bin").exists(), "10.4's files are gone");
      assertFalse(m.downgradeTo("10.2.0.0"), "no restore point leads to 10.2.0.0");
    }
  }

  @Test
  void upgradeWithNoDownloadedPatchFailsAndRecordsNothing() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      f.offerUpdate();
      UpdateManager m = f.engine();

      // No cycle has run, so the patch was never downloaded: the manual upgrade fails and leaves
      // the files and version records unchanged.
      assertFalse(m.upgradeTo("10.4.0.0"));
      assertEquals("old", f.read("readme.txt"));
      assertEquals("10.3.6.14", f.read("version.txt"));
      assertFalse(f.read("version.xml").contains("10.4.0.0"));
      // the update cycle still finds and installs 10.4.0.0
      m.applyPendingUpdate();
      m.checkForUpdate();
      assertTrue(m.performUpdate());
      assertEquals("new", f.read("readme.txt"));
    }
  }

  @Test
  void failedInstallIsRolledBack() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      AuaFixture.write(f.file("readme.txt"), "old");
      AuaFixture.write(f.file("conf/settings.xml"), "<settings/>");
      // "conf" is a folder in the installation, so the patch's file of that name cannot be copied
      f.patch("/patches/bad.zip", "readme.txt", "new", "added/a.txt", "new file", "conf", "not a folder");
      // The "*" from-pattern makes the bad patch apply to any installed version.
      f.index(AuaFixture.entry("obm", "10.4.0.0", "*", "/patches/bad.zip"));
      UpdateManager m = f.engine();
      m.applyPendingUpdate();
      m.checkForUpdate();

      assertFalse(m.performUpdate());
      assertRolledBack(f);
      // a manual upgrade with the same patch is rolled back the same way
      assertFalse(m.upgradeTo("10.4.0.0"));
      assertRolledBack(f);
      // the patch mended on the server installs: nothing of the failed one is unpacked in its way
      f.patch("/patches/bad.zip", "readme.txt", "new", "conf/b.txt", "new file");
      m = f.engine();
      m.applyPendingUpdate();
      m.checkForUpdate();
      assertTrue(m.performUpdate());
      assertEquals("new file", f.read("conf/b.txt"));
    }
  }

  /**
   * Checks the state a rolled-back install must leave: the original files are back, the patch's
   * additions are gone, version.txt is unchanged and no restore.xml remains. A leftover
   * restore.xml is what triggers recovery at the next run, as installCutOffIsRecoveredAtTheNextRun
   * shows.
   */
  private static void assertRolledBack(AuaFixture f) throws Exception {
    assertEquals("old", f.read("readme.txt"));
    assertTrue(f.file("conf/settings.xml").isFile());
    assertFalse(f.file("added").exists(), "the patch's new files are gone");
    assertEquals("10.3.6.14", f.read("version.txt"));
    assertFalse(f.file("aua/update/restore.xml").exists());
  }

  @Test
  void installCutOffIsRecoveredAtTheNextRun() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      AuaFixture.write(f.file("readme.txt"), "half installed");
      AuaFixture.write(f.file("aua/update/10.3.6.14/downgrade/readme.txt"), "old");
      AuaFixture.write(f.file("aua/update/restore.xml"),
              "<restore><version from=\"10.3.6.14\" to=\"10.4.0.0\"/></restore>");
      // An empty index offers nothing, so the run below can only recover, not install.
      f.index();

      auas.main(new String[] {f.config.getPath(), "update"});

      assertEquals("old", f.read("readme.txt"));
      assertEquals("10.3.6.14", f.read("version.txt"));
      assertFalse(f.file("aua/update/restore.xml").exists());
    }
  }

  @Test
  void agentUpdatesItself() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      // The agent's product is "auaobm". Its patch is unpacked under aua/ rather than the
      // installation root, and only the agent's version.txt changes.
      f.patch("/patches/aua.zip", "lib/aua.jar", "agent");
      f.index(AuaFixture.entry("auaobm", "10.5.0.0", "*", "/patches/aua.zip"));

      auas.main(new String[] {f.config.getPath(), "update"});

      assertEquals("agent", f.read("aua/lib/aua.jar"));
      assertEquals("10.5.0.0", f.read("aua/version.txt"));
      assertEquals("10.3.6.14", f.read("version.txt"));
      f.file("aua/lib/aua.jar").delete();
      auas.main(new String[] {f.config.getPath(), "update"});
      assertFalse(f.file("aua/lib/aua.jar").exists());
    }
  }

  @Test
  void firstNewerEntryForThisInstallationIsTaken() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      f.patch("/patches/p.zip", "readme.txt", "new");
      f.index("<AutoUpdate product=\"obm\" version=\"10.6\" from=\"*\" os=\"windows\" arch=\"*\"/>",
              AuaFixture.entry("acb", "10.6.0.0", "*", "/patches/p.zip"),
              AuaFixture.entry("obm", "10.3.0.0", "*", "/patches/p.zip"),
              AuaFixture.entry("obm", "10.4", "10.3.*", "/patches/p.zip"),
              AuaFixture.entry("obm", "10.5.0.0", "*", "/patches/p.zip"));
      UpdateManager m = f.engine();
      m.applyPendingUpdate();
      m.checkForUpdate();
      assertTrue(m.checkUpdateFound());
      assertTrue(m.performUpdate());
      assertEquals("10.4.0.0", f.read("version.txt"));
      // installed: nothing newer that applies from 10.4.0.0 but 10.5.0.0
      m.checkForUpdate();
      assertTrue(m.checkUpdateFound());
    }
  }

  @Test
  void patchMissingOnTheServerLeavesTheInstallationAlone() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      AuaFixture.write(f.file("readme.txt"), "old");
      // The entry names a patch file the fixture never created, so the download fails.
      f.index(AuaFixture.entry("obm", "10.4.0.0", "*", "/patches/gone.zip"));
      UpdateManager m = f.engine();
      m.applyPendingUpdate();
      m.checkForUpdate();

      assertFalse(m.performUpdate());

      // The failed download stays pending for a later cycle, and nothing in the installation was
      // touched.
      assertTrue(m.isDownloadPending());
      assertEquals("old", f.read("readme.txt"));
      assertEquals("10.3.6.14", f.read("version.txt"));
    }
  }
}
