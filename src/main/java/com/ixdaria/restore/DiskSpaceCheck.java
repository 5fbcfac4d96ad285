package com.ixdaria.restore;

import java.io.File;

/**
 * Strategy for deciding whether cache data may be written to disk.
 */
public abstract class DiskSpaceCheck {
  protected abstract boolean isSpaceAvailable(File pathCheck, long sizeNeeded, boolean exactlyFull);

  /**
   * Whether a chunk's row stays in the table, with no reference left, once its cache file is
   * removed. By default the row is deleted.
   */
  protected boolean isKeepRecords() {
    return false;
  }

  protected boolean ignoresSpace() {
    return false;
  }

  /**
   * By default no size is ever reported as available.
   */
  protected boolean isSpaceAvailableFor(File pathCheck, long sizeNeeded) {
    return false;
  }
}
