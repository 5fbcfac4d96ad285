/*
 * Sorts FileRecords by ascending offset, so offsets 5 and 9 compare as -1. A null first argument
 * sorts before a non-null one, and two nulls compare equal.
 */
package com.ixdaria.backup;

import java.util.Comparator;

final class FileOffsetComparator
  implements Comparator
{
  public int compareFiles(FileRecord first, FileRecord second)
  {
    if (first == null) {
      return second == null ? 0 : -1;
    }
    if (first.offset == second.offset) {
      return 0;
    }
    if (first.offset < second.offset) {
      return -1;
    }
    return 1;
  }
  
  @Override
  public int compare(Object first, Object second)
  {
    return compareFiles((FileRecord)first, (FileRecord)second);
  }
}
