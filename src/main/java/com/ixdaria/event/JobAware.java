/*
 * Callback subclass that keeps a reference to the backup job it was built for.
 */
package com.ixdaria.event;

public class JobAware extends com.ixdaria.afc.util.Callback
{
	final BackupJob job;
	
	public JobAware(BackupJob o)
	{
		super();

		job = o;
	}
}
