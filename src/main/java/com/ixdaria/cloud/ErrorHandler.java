package com.ixdaria.cloud;

/**
 * Hears of the failures of work that runs on its own thread.
 */
public interface ErrorHandler
{
	/**
	 * t is the failure of the work.
	 */
	void handle(Throwable t);
}
