package com.ixdaria.codes;

/**
 * Run statistics: total, succeeded and failed counts.
 */
public interface CountInfo {
	/**
	 * Nothing here ties the total to success plus failure.
	 */
	public long getTotalCount();

	public long getSuccessCount();

	public long getFailureCount();
}
