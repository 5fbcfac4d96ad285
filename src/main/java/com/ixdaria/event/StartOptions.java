package com.ixdaria.event;

/**
 * Options of one start of a backup job.
 */
public class StartOptions
{
	/**
	 * True when the start is a retry, or the start of a further destination's job of the same run:
	 * the state the jobs share is kept.
	 */
	public boolean retry = false;
}
