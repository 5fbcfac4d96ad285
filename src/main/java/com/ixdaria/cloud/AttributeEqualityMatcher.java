/*
 * Adapts ObjectComparator.equalAttribute to EqualityChecker by casting both arguments to
 * Attribute.
 */
package com.ixdaria.cloud;

final class AttributeEqualityMatcher
  implements EqualityChecker
{
  public boolean compare(Attribute paramAttribute1, Attribute paramAttribute2)
  {
    return ObjectComparator.equalAttribute(paramAttribute1, paramAttribute2);
  }
  
  @Override
  public boolean compare(Object paramObject1, Object paramObject2)
  {
    // A non-null argument of another type throws ClassCastException.
    return compare((Attribute)paramObject1, (Attribute)paramObject2);
  }
}
