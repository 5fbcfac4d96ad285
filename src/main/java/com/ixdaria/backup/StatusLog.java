package com.ixdaria.backup;

/**
 * Where a job's index reports its status lines, by level.
 */
public interface StatusLog
{
	/**
	 * Each call reports one line at the level its method names.
	 */
	void trace(String msg);

	void info(String msg);

	void warn(String msg);

	void error(String msg);
}
