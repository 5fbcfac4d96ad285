/*
 * Checks the drive helpers against the local file system, using a fresh temporary folder for an
 * existing path and a child of it for a missing one.
 */
package com.ixdaria.afc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriveUtilTest {

  @Test
  void listsTheRootAsFixedDriveAndGivesItsSpace(@TempDir Path tmp) {
    String dir = tmp.toString();
    // The root "/" must be among the fixed drives.
    assertTrue(DriveUtil.getFixedDrives().contains("/"));
    assertEquals(3, DriveUtil.getDriveType(dir));
    // The path comes back unchanged.
    assertEquals(dir, DriveUtil.getUncPath(dir));
    long free = DriveUtil.getFreeDiskSpace(dir);
    // Free space must be positive and never above the total for the same path.
    assertTrue(free > 0 && free <= DriveUtil.getTotalDiskSpace(dir));
    // a missing path has no space and no drive type
    String missing = new File(dir, "none").getPath();
    // A missing path gives -1 free space and drive type 0.
    assertEquals(-1, DriveUtil.getFreeDiskSpace(missing));
    assertEquals(0, DriveUtil.getDriveType(missing));
  }
}
