/*
 * Untyped pairwise equality test that ObjectComparator's ListMatcher instances are built around.
 */
package com.ixdaria.cloud;

public abstract interface EqualityChecker
{
  public abstract boolean compare(Object first, Object second);
}
