package com.ixdaria.event;

/**
 * Names of the kinds of backup session, for the activity log.
 */
public class SessionNames
{
	/**
	 * mainJob is the flag SessionState.isMainJob returns; the text is fixed, not localized.
	 */
	public static String describe(boolean mainJob)
	{
		return mainJob ? "Main backup job" : "Additional backup job";
	}
}
