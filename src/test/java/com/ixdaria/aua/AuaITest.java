package com.ixdaria.aua;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AuaI;

/** The start `AuaI CONFIG APP_HOME` (without the window) against a local update server. */
class AuaITest {

  @TempDir
  File tmp;

  @Test
  void updatesTheInstalledProduct() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      AuaFixture.write(f.file("readme.txt"), "old");
      f.patch("/patches/obm-10.4.zip", "readme.txt", "new");
      f.index(AuaFixture.entry("obm", "10.4.0.0", "10.3.*", "/patches/obm-10.4.zip"));

      AuaI.main(new String[] {f.config.getPath(), f.appHome.getPath()});

      assertEquals("new", f.read("readme.txt"));
      assertEquals("10.4.0.0", f.read("version.txt"));
    }
  }
}
