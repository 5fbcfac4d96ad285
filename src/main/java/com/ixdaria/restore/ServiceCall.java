package com.ixdaria.restore;

/**
 * One call of a web service, run (and run again) by its request.
 */
public interface ServiceCall
{
	/**
	 * May be called more than once, so one call must be safe to repeat.
	 */
	Object call() throws Exception;
}
