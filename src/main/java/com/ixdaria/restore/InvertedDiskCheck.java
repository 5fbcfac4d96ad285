/*
 * Reports that it ignores space, and answers availability with the opposite of the parent
 * percentage check run with exactlyFull false, sharing that check's threshold state.
 */
package com.ixdaria.restore;

import java.io.File;

public class InvertedDiskCheck extends PercentDiskCheck {
  public InvertedDiskCheck(int lowPct, int highPct) {
    super(lowPct, highPct);
  }

  @Override
  protected boolean ignoresSpace() {
    return true;
  }

  @Override
  protected boolean isSpaceAvailableFor(File pathCheck, long sizeNeeded) {
    return !super.isSpaceAvailable(pathCheck, sizeNeeded, false);
  }
}
