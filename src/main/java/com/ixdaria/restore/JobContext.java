package com.ixdaria.restore;

import java.util.Locale;

/**
 * The context of a job run on a backup set's index (an integrity check, a restore): a job context
 * whose operations the index records in its audit trail.
 */
public class JobContext extends com.ixdaria.backup.JobContext
{
	public JobContext(String name, Locale locale)
	{
		super(name, locale);
	}
}
