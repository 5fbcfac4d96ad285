/*
 * A two-argument equality test that ListComparator instances use to compare elements.
 */
package com.ixdaria.exchange;

public interface Equality
{

	public abstract boolean isEqual( Object first, Object second );
}
