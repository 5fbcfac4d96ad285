/*
 * Holds a start and an end as public, mutable long fields.
 */
package com.ixdaria.restore;

public class TimeRange
{
	public long start;
	public long end;
}
