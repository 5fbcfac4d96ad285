package com.ixdaria.outlook;

/**
 * What a listing needs from the manager it lists for: collections to gather entries in and the
 * executor that runs (and logs) its calls.
 */
public interface TaskContext
{
	ListFactory getListFactory();

	/**
	 * Calls go through this executor so they are run and logged in one place.
	 */
	Executor getExecutor();
}
