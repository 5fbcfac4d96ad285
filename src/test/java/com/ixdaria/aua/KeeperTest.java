package com.ixdaria.aua;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.exchange.UpdateException;
import com.ixdaria.exchange.UpdateKeeper;

/**
 * The two versions of the update engine (Keeper and exchange.UpdateKeeper), on the agent's
 * config, against the local update server.
 */
class KeeperTest {

  @TempDir
  File tmp;

  /**
   * One logger is shared by every engine this class creates.
   */
  private final UpdateLogger logger = new UpdateLogger(Logger.getLogger(KeeperTest.class));

  /** An installation of 10.3.6.14 with a settings file of its own, and the server offering 10.4.0.0. */
  private UpdateContext installation(AuaFixture f) throws Exception {
    AuaFixture.write(f.file("version.txt"), "10.3.6.14");
    AuaFixture.write(f.file("lib/core.txt"), "old");
    AuaFixture.write(f.file("settings.xml"), "<mine/>");
    AuaFixture.write(f.file("client.opt"), "lang=fr\n");
    // home.txt holds a path to a "user" folder under the temporary folder.
    AuaFixture.write(f.file("home.txt"), new File(tmp, "user").getPath());
    // The patch holds name/content pairs: lib/core.txt, settings.xml and client.opt.
    f.patch("/patches/obm-10.4.zip", "lib/core.txt", "new", "settings.xml", "<shipped/>", "client.opt",
            "lang=en\ntimeout=30\n");
    f.index(AuaFixture.entry("obm", "10.4.0.0", "10.3.*", "/patches/obm-10.4.zip"));
    AuaConfig cfg = new AuaConfig(f.appHome);
    cfg.setConfigFile(f.config.getPath());
    cfg.load();
    UpdateContext context = Updater.getContext(cfg);
    context.loadVersionFile("version.txt");
    return context;
  }

  /**
   * The patch's files are installed, the installation's settings file is kept, its options are
   * kept with the patch's new ones added, the version is recorded.
   */
  private void assertUpdated(AuaFixture f, UpdateContext context) throws Exception {
    assertEquals("new", f.read("lib/core.txt"));
    // settings.xml keeps the installation's content, not the patch's "<shipped/>".
    assertEquals("<mine/>", f.read("settings.xml"));
    Properties options = new Properties();
    try (FileReader r = new FileReader(f.file("client.opt"))) {
      options.load(r);
    }
    // The installed lang=fr wins over the patch's lang=en, while timeout=30, which exists only in
    // the patch, is added.
    assertEquals("fr", options.getProperty("lang"));
    assertEquals("30", options.getProperty("timeout"));
    assertEquals("10.4.0.0", f.read("version.txt"));
    assertEquals("10.4.0.0", context.getVersion());
  }

  @Test
  void keeperChecksDownloadsAndInstallsTheServersUpdate() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      UpdateContext context = installation(f);
      Keeper keeper = new Keeper(context, logger, "obm");

      keeper.downloadUpdate();
      AutoUpdateInfo update = keeper.findMatchingUpdate("obm", context.getVersion());
      assertNotNull(update);
      assertTrue(keeper.installUpdate(update));

      assertUpdated(f, context);
    }
  }

  @Test
  void keeperLeavesTheInstallationAsItIsWhenThePatchIsMissingOnTheServer() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      UpdateContext context = installation(f);
      // The index still offers the update, but its zip can no longer be downloaded.
      new File(f.served, "patches/obm-10.4.zip").delete();
      Keeper keeper = new Keeper(context, logger, "obm");
      keeper.downloadUpdate();
      AutoUpdateInfo update = keeper.findMatchingUpdate("obm", context.getVersion());

      assertThrows(UpdateException.class, () -> keeper.installUpdate(update));

      // Neither the patch's files nor the new version were written.
      assertEquals("old", f.read("lib/core.txt"));
      assertEquals("10.3.6.14", f.read("version.txt"));
    }
  }

  @Test
  void updateKeeperChecksDownloadsAndInstallsTheServersUpdate() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      UpdateContext context = installation(f);
      UpdateKeeper keeper = new UpdateKeeper(context, logger, "obm");

      // This engine fetches the index with downloadIndex and reads the version through
      // getCurrentVersion.
      keeper.downloadIndex();
      AutoUpdateInfo update = keeper.findMatchingUpdate("obm", context.getCurrentVersion());
      assertNotNull(update);
      assertTrue(keeper.installUpdate(update));

      assertUpdated(f, context);
    }
  }
}
