package com.ixdaria.codes;

/**
 * Two related strings.
 */
public interface PairValue {
	/**
	 * Both parts are plain strings, read independently of each other.
	 */
	public String getFirst();

	public String getSecond();
}
