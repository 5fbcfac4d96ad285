package com.ixdaria.aua;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.autoupdate.AntKeeper;
import com.ixdaria.autoupdate.History;
import com.ixdaria.autoupdate.HistoryEntry;
import com.ixdaria.autoupdate.UpdateConfig;

/** The version of the update engine (AntKeeper), on its own settings file, against the local update server. */
class AntKeeperTest {

  @TempDir
  File tmp;

  /** Installs 10.4.0.0 over 10.3.6.14 through AntKeeper's update cycle. */
  private AntKeeper installed(AuaFixture f) throws Exception {
    AuaFixture.write(f.file("readme.txt"), "old");
    AuaFixture.write(f.file("version.txt"), "10.3.6.14");
    f.patch("/patches/obm-10.4.zip", "readme.txt", "new");
    f.index(AuaFixture.entry("obm", "10.4.0.0", "10.3.*", "/patches/obm-10.4.zip"));
    // Each build file is copied from the classpath resource next to Updater into the agent's work
    // folder.
    for (String name : Updater.BUILD_FILES) {
      try (InputStream in = Updater.class.getResourceAsStream("builds/" + name)) {
        File to = f.file("aua/update/builds/" + name);
        to.getParentFile().mkdirs();
        Files.copy(in, to.toPath());
      }
    }
    // The agent config is loaded only to learn the fixture server's host for the settings file.
    AuaConfig server = new AuaConfig(f.appHome);
    server.setConfigFile(f.config.getPath());
    server.load();
    File settingsFile = f.file("aua/autoupdate.xml");
    AuaFixture.write(settingsFile, "<auotupdate>\n"
            + "  <product name=\"obm\" platform=\"linux\"/>\n"
            + "  <agent directory=\"" + f.appHome + "\" work-dir=\"" + f.file("aua/update")
            + "\" index-path=\"/update\" index-file=\"index.xml\"/>\n"
            + "  <network protocol=\"http\" host=\"" + server.getNetworkSettings().getHost() + "\"/>\n"
            + "</auotupdate>\n");

    UpdateConfig settings = new UpdateConfig();
    settings.load(settingsFile.getPath());
    // The settings file gives no version, so it is reloaded here before the keeper runs.
    settings.reloadVersion();
    AntKeeper keeper = new AntKeeper(settings, Logger.getLogger(AntKeeperTest.class));
    keeper.loadHistory();
    keeper.checkUpdate();
    keeper.checkMatchedUpdate();
    // The index entry's "10.3.*" covers the installed 10.3.6.14.
    assertTrue(keeper.isUpdateFound());

    assertTrue(keeper.update());

    assertEquals("new", f.read("readme.txt"));
    assertEquals("10.4.0.0", f.read("version.txt"));
    // The settings object carries the new version after the update.
    assertEquals("10.4.0.0", settings.getVersion());
    return keeper;
  }

  @Test
  void updatesToTheVersionTheServerOffersAndKeepsItInTheHistory() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      installed(f);
      History saved = new History("obm");
      saved.load(f.file("aua/update/history.xml").getPath());
      // The history keeps the starting version as original and the installed one as latest.
      assertTrue(saved.isOriginalVersion("10.3.6.14"));
      assertTrue(saved.isLatestVersion("10.4.0.0"));
      // The entry for the old version points to the version installed after it.
      assertEquals("10.4.0.0", ((HistoryEntry) saved.getVersionMap().get("10.3.6.14")).getNextVersion());
    }
  }

  @Test
  void downgradesAndUpgradesAlongTheHistory() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      AntKeeper keeper = installed(f);
      assertFalse(keeper.upgrade("10.5.0.0"));
      assertTrue(keeper.downgrade("10.3.6.14"));
      assertEquals("old", f.read("readme.txt"));
      assertEquals("10.3.6.14", f.read("version.txt"));
      assertTrue(keeper.upgrade("10.4.0.0"));
      assertEquals("new", f.read("readme.txt"));
      assertEquals("10.4.0.0", f.read("version.txt"));
    }
  }
}
