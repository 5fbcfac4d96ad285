package com.ixdaria.cloud;

/**
 * One call of a CalendarService, handed to its CallExecutor, which may run it more than once.
 */
abstract class ServiceCall
{
	/**
	 * The executor may run this more than once, so each run must leave the same result.
	 */
	public abstract Object call() throws ServiceException;
}
