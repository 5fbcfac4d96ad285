package com.ixdaria.restore;

import java.io.File;

/**
 * Strategy for deciding whether cache data may be written to disk.
 */
public abstract class DiskSpaceCheck {
  protected abstract boolean isSpaceAvailable(File pathCheck, long sizeNeeded, boolean exactlyFull);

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
