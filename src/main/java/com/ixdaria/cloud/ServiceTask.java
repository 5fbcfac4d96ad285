package com.ixdaria.cloud;

/**
 * One task of a CalendarService, with the search text it is run for (null for all).
 */
abstract class ServiceTask
{
	/**
	 * Null runs the task for all items, with no search text.
	 */
	protected String query;

	protected abstract TaskResult runTask() throws ServiceException;
}
