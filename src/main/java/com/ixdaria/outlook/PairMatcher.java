/*
 * Predicate telling whether a left value and a right value match.
 */
package com.ixdaria.outlook;

public interface PairMatcher
{
	boolean matches( Object oLeftValue, Object oRightValue );
}
