/*
 * Adapts ObjectComparator.equalRecordEntry to EqualityChecker by casting both arguments to
 * RecordEntry.
 */
package com.ixdaria.cloud;

final class RecordEntryEqualityMatcher
  implements EqualityChecker
{
  public boolean compare(RecordEntry paramRecordEntry1, RecordEntry paramRecordEntry2)
  {
    return ObjectComparator.equalRecordEntry(paramRecordEntry1, paramRecordEntry2);
  }
  
  @Override
  public boolean compare(Object paramObject1, Object paramObject2)
  {
    // A non-null argument of another type throws ClassCastException.
    return compare((RecordEntry)paramObject1, (RecordEntry)paramObject2);
  }
}
