/*
 * Runs the auas command line in-process against the fixture's server and then reads the installed
 * files and version.xml. One test installs an offered update, one repairs a corrupt version file,
 * and one starts a separate JVM to check the usage message and exit code.
 */
package com.ixdaria.aua;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.auas;

/** The command line `auas CONFIG update` against a local update server. */
class AuasTest {

  @TempDir
  File tmp;

  @Test
  void updateInstallsTheNewerVersionAndRecordsIt() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      // The patch also carries lib/extra.jar, so a file in a new subfolder must be created.
      f.offerUpdate("lib/extra.jar", "x");

      auas.main(new String[] {f.config.getPath(), "update"});

      assertEquals("new", f.read("readme.txt"));
      assertTrue(f.file("lib/extra.jar").isFile());
      assertEquals("10.4.0.0", f.read("version.txt"));
      // A null version makes load() read the current version from version.xml.
      VersionFile vf = new VersionFile(null, f.appHome.getPath());
      vf.load();
      assertEquals("10.4.0.0", vf.getCurrent().getVersionString());
      String xml = f.read("version.xml");
      assertTrue(xml.contains("from=\"10.3.6.14\"") && xml.contains("to=\"10.4.0.0\""), xml);
    }
  }

  @Test
  void badVersionFileIsRecreatedFromTheBuiltInVersion() throws Exception {
    try (AuaFixture f = new AuaFixture(tmp)) {
      // The file is cut off, so it is not valid XML.
      AuaFixture.write(f.file("version.xml"), "<version current=");
      // An empty index means no update, so only the version repair is tested.
      f.index();

      auas.main(new String[] {f.config.getPath(), "update"});

      VersionFile vf = new VersionFile(null, f.appHome.getPath());
      vf.load();
      assertEquals("10.3.6.14", vf.getCurrent().getVersionString());
      assertEquals("10.3.6.14", f.read("version.txt"));
    }
  }

  @Test
  void fewerThanTwoArgumentsPrintUsageAndExitOne() throws Exception {
    // A separate JVM is used because auas ends with an exit code that would stop the test JVM.
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("java.class.path"), "unnamed.auas", "config.xml").redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    assertEquals(1, p.exitValue());
    assertTrue(out.startsWith("Usage:"), out);
    // The usage text must come without a stack trace.
    assertFalse(out.contains("Exception"), out);
  }
}
