package com.ixdaria.codes;

import java.util.List;

/**
 * An entry that counts matches; CountedComparator compares it.
 */
public interface CountedEntry extends Equatable {
	public int getMatchCount();

	public int getItemCount();

	/**
	 * These are plain ints, and nothing here orders minimum against maximum.
	 */
	public int getMinimumCount();

	public int getMaximumCount();

	public List<String> getMatches();
}
