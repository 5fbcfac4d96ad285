package com.ixdaria.backup;

import java.util.Comparator;

/** 
 * A comparator which orders objects by their timestamps, the more recent first.
 * 
 */
final class TimestampComparator implements Comparator {
  /** 
   * Compare the timestamps of two objects.
   * 
   * @param obj1 reference object with which to compare.
   * @param obj2 object to be compared with the reference {@code obj1}.
   * @return {@code 0} if either object is {@code null}, {@code 1} if {@code obj2}'s timestamp is
   *         more recent than {@code obj1}'s, {@code -1} otherwise.
   */
  public int compare(Object obj1, Object obj2) {
    // A null on either side compares equal, which keeps nulls where they are when sorting.
    if((null != obj1) && (null != obj2)) {
      TimestampedName o1 = (TimestampedName) obj1;
      TimestampedName o2 = (TimestampedName) obj2;      
      // Equal timestamps give -1 both ways, so the order of ties is not consistent.
      return (o2.getTimestamp() > o1.getTimestamp() ? 1 : -1);
    }
    return 0;
  }
}
