package com.ixdaria.restore;

import java.io.File;

/**
 * Disables disk checks entirely.
 */
public class AlwaysAvailableCheck extends DiskSpaceCheck {
  @Override
  protected boolean isSpaceAvailable(File pathCheck, long sizeNeeded, boolean exactlyFull) {
    return true;
  }
  // Always returns true because no checks will be done
}
