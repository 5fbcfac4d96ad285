package com.ixdaria.backup;

import java.util.Comparator;

/**
 * This comparator orders checksum pairs only by offset. Pairs with the same offset compare as
 * equal, whatever their checksums are.
 */
final class ChecksumPairComparator implements Comparator {
  
  /**
   * Compares two ChecksumPair objects by their offsets.
   * @param o1 the first object to be compared
   * @param o2 the second object to be compared
   * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or 
   * greater than the second
   * @exception RuntimeException when any of the argument is null or not an instance of ChecksumPair
   */
  @Override
  public int compare(Object o1, Object o2) {
    // Nulls and objects of other types cause an exception rather than being placed in any order.
    if (o1 == null) {
      throw new RuntimeException("[BAT_COMPARATOR.compare] o1 cannot be null");
    }
    
    if (o2 == null) {
      throw new RuntimeException("[BAT_COMPARATOR.compare] o2 cannot be null");
    }
    
    if (!(o1 instanceof ChecksumPair)) {
      throw new RuntimeException("[BAT_COMPARATOR.compare] o1 is not an instance of ChecksumPair");
    }
    
    if (!(o2 instanceof ChecksumPair)) {
      throw new RuntimeException("[BAT_COMPARATOR.compare] o2 is not an instance of ChecksumPair");
    }
    
    ChecksumPair pair1 = (ChecksumPair) o1;
    ChecksumPair pair2 = (ChecksumPair) o2;
    
    long lOffset1 = pair1.getOffset();
    long lOffset2 = pair2.getOffset();
    
    if (lOffset1 == lOffset2) {
      return 0;
    }
    else {
      // The longs are compared explicitly instead of subtracting them, because a subtraction could
      // overflow or be truncated to int.
      return lOffset1 < lOffset2 ? -1 : 1;
    }
  }

}
