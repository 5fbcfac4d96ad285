package com.ixdaria.codes;

/**
 * A value together with an on/off flag.
 */
public interface FlaggedValue {
	/**
	 * A primitive boolean, so the flag always has a value and is never null.
	 */
	public boolean isFlagged();

	public String getValue();
}
