package com.ixdaria.restore;

import java.util.Comparator;

/**
 * Orders by path, then by newest modification time. A null on either side compares as equal.
 */
final class CacheRecordComparator implements Comparator {

  // Compare backup files by path first, then newer modification times first
  public int compareItems(BackupFile fi1, BackupFile fi2) {
    if (fi1 == null || fi2 == null) {
      return 0;
    }

    // Return positive if path one is bigger than path two
    int result = fi1.getFullPath().compareTo(fi2.getFullPath());
    if (result != 0) {
      return result;
    }

    // Return negative if modified time one is later than modified time two
    // ie: the newer file sorts first
    result = Long.compare(fi2.getLastModified(), fi1.getLastModified());
    return result;
  }

  // ======================================================================
  // Implementation of Comparator
  // ======================================================================

  @Override
  public int compare(Object o1, Object o2) {
    return compareItems((BackupFile)o1, (BackupFile)o2);
  }
}
