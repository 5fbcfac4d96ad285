/*
 * Adapts ObjectComparator.equalElementEntry to EqualityChecker by casting both arguments to
 * ElementEntry.
 */
package com.ixdaria.cloud;

final class ElementEntryEqualityMatcher
  implements EqualityChecker
{
  public boolean compare(ElementEntry paramElementEntry1, ElementEntry paramElementEntry2)
  {
    return ObjectComparator.equalElementEntry(paramElementEntry1, paramElementEntry2);
  }
  
  @Override
  public boolean compare(Object paramObject1, Object paramObject2)
  {
    // A non-null argument of another type throws ClassCastException.
    return compare((ElementEntry)paramObject1, (ElementEntry)paramObject2);
  }
}
