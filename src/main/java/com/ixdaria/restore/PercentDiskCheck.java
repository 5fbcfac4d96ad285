package com.ixdaria.restore;

import com.ixdaria.afc.util.DiskUtil;
import com.ixdaria.cloud.Platform;
import com.ixdaria.afc.util.PathUtil;

import java.io.File;

/**
 * Hysteresis check based on a percentage of total disk size. Byte thresholds are computed once, on
 * first use.
 */
public class PercentDiskCheck extends DiskSpaceCheck {

  private int lowPercent;
  private int highPercent;

  private long lowBytes = -1L;    // Low percentage as calculated byte size
  private long highBytes = -1L;   // High percentage as calculated byte size
  private boolean belowLow = true;

  public PercentDiskCheck(int lowPct, int highPct) {
    super();
    lowPercent = lowPct;
    highPercent = highPct;
  }

  /**
   * On Windows, reduces a path to its drive, such as C:\dir to C:. Other platforms get the path
   * unchanged.
   */
  private String toDriveCheckPath(String checkPath) {
    try {
      if (!Platform.IS_WINDOWS || checkPath == null || "".equals(checkPath)) {
        return checkPath;
      }

      // Resolve the drive of the path if possible
      String drivePath = null;
      drivePath = PathUtil.getDrivePath(checkPath);
      if (drivePath != null) {
        checkPath = drivePath;
      }
      else {
        if (checkPath.indexOf(":\\") == 1) {
          checkPath = checkPath.substring(0, 2);
        }
      }

      if ("".equals(checkPath)) {
        throw new Exception("Invalid drive check path");
      }

      return checkPath;
    } catch (Throwable t) {
      // Rethrows unchecked so the method needs no throws clause.
      throw sneakyThrow(t);
    }
  }

  @Override
  protected boolean isSpaceAvailable(File pathCheck, long sizeNeeded, boolean exactlyFull) {
    // A zero or negative percentage disables the check.
    if (exactlyFull || lowPercent <= 0 || highPercent <= 0) {
      return true;
    }

    if (lowBytes < 0L || highBytes < 0L) {
      long lTotalBytes = DiskUtil.getTotalSpace(toDriveCheckPath(pathCheck.getAbsolutePath()));
      // The multiply runs before the divide, so 500 GB total at 80% gives 400 GB.
      lowBytes = lTotalBytes * lowPercent / 100L;
      highBytes = lTotalBytes * highPercent / 100L;

      belowLow = true;
    }

    // Once sizeNeeded reaches lowBytes, requests are refused until it falls back to highBytes or
    // below.
    if (belowLow) {
      // Are we full, disallow space temporarily
      if (sizeNeeded >= lowBytes) {
        belowLow = false;
        return false;
      }
      else {
        return true;
      }
    }
    else {
      // Are we empty, allow space temporarily
      if (sizeNeeded <= highBytes) {
        belowLow = true;
        return true;
      }
      else {
        return false;
      }
    }
  }

  // Rethrows the given throwable unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
