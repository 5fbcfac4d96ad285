/*
 * Sets the force property before NixUtil is first asked for an instance, so getInstance hands out
 * DefaultUtil. Then checks makeDirectory on a new path, an existing path and a path without a
 * parent, along with the values e and a return.
 */
package com.ixdaria.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The platform helper without its native library: the forced pure-Java DefaultUtil. */
class NixUtilTest {

  static {
    // The static block runs at class loading, so the property is already set when the test first
    // calls getInstance.
    System.setProperty("com.ixdaria.afc.util.nix.DefaultUtil.force", "true");
  }

  @TempDir
  File tmp;

  @Test
  void forcedFallbackMakesDirectoriesInJava() {
    NixUtil util = NixUtil.getInstance();
    assertEquals(DefaultUtil.class, util.getClass());

    File dir = new File(tmp, "a");
    assertTrue(util.makeDirectory(dir.getPath(), true));
    assertTrue(dir.isDirectory() && util.e(dir.getPath()));
    assertFalse(util.makeDirectory(dir.getPath(), true), "an existing folder is not made again");
    // With false as the second argument, the missing parent "x" is not created, so the call is
    // expected to fail.
    assertFalse(util.makeDirectory(new File(tmp, "x/y").getPath(), false), "no parent, no folder");
    assertEquals(-1, util.a(dir.getPath()), "no owner without the native library");
  }
}
