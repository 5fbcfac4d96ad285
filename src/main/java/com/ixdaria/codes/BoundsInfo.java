package com.ixdaria.codes;

/**
 * Lower and upper limits with start, end and step, in one unit.
 */
public interface BoundsInfo {
	public long getMinimum();

	public long getMaximum();

	public long getStart();

	public long getEnd();

	public long getStep();

	/**
	 * getUnit is the unit all five values are in, as an int code.
	 */
	public int getUnit();
}
