/*
 * Public tallies of added, updated, deleted and moved items; reset sets all four back to zero.
 */
package com.ixdaria.restore;

public class ChangeCounters
{
	public int added;
	public int updated;
	public int deleted;
	public int moved;

	public void reset()
	{
		this.added = 0;
		this.updated = 0;
		this.deleted = 0;
		this.moved = 0;
	}
}
