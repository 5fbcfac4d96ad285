package com.ixdaria.cbs.obs.access.user.backupSet.restore;

/**
 * The tabs of the index list, by name: the files of the backup set as they stood after one backup job.
 */
public enum ListIndexFileBean$Job
{
	/**
	 * The only tab. getName gives the name the page uses for it.
	 */
	FILES_AS_OF_JOB("filesAsOfJob");

	private final String name;

	private ListIndexFileBean$Job(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
