/*
 * How much validateIndex checks: nothing, emptiness only, or emptiness plus full validation.
 */
package com.ixdaria.exchange;

public enum ValidationLevel
{
  NONE, BASIC, FULL;
}
