package com.ixdaria.codes;

import java.util.List;

/**
 * A from/to range in one mode, with the values it leaves out.
 */
public interface RangeInfo {
	public int getMode();

	public String getFrom();

	public String getTo();

	/**
	 * A List, so the same exclusion may be listed more than once.
	 */
	public List<String> getExclusions();
}
