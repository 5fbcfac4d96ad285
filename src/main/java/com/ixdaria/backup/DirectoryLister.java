package com.ixdaria.backup;

/**
 * A destination manager that lists folders itself and may resume a transfer at an offset.
 */
public interface DirectoryLister
{
	/**
	 * True when a transfer can begin at an offset rather than at the start of the data.
	 */
	boolean supportsResume();
}
