/*
 * Adapts ObjectComparator.equalElement to EqualityChecker by casting both arguments to Element.
 */
package com.ixdaria.cloud;

final class ElementEqualityMatcher
  implements EqualityChecker
{
  public boolean compare(Element paramElement1, Element paramElement2)
  {
    return ObjectComparator.equalElement(paramElement1, paramElement2);
  }
  
  @Override
  public boolean compare(Object paramObject1, Object paramObject2)
  {
    // Non-null arguments of other types throw ClassCastException.
    return compare((Element)paramObject1, (Element)paramObject2);
  }
}
