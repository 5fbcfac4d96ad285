/*
 * Forwards progress callbacks to a ProgressReporter: each progress detail becomes an Updating
 * message and completion becomes an Updated message, both at the log level chosen at construction.
 */
package com.ixdaria.sharepoint;

public class StatusUpdateListener
extends ProgressListener
{
	private ProgressReporter reporter;
	private String prefix;
	private boolean debugOnly;
	protected boolean finished;
	
	protected StatusUpdateListener(ProgressReporter reporter)
	{
		this(reporter, null, false);
	}
	
	protected StatusUpdateListener(ProgressReporter reporter, String prefix, boolean debugOnly)
	{
		this.finished = false;
		this.reporter = reporter;
		this.prefix = prefix;
		this.debugOnly = debugOnly;
	}
	
	/**
	 * The text is prefix followed by details, with either skipped when null. An empty result adds
	 * no suffix, and the reporter drops a message identical to the previous one.
	 */
	@Override
	public void onProgress(String details)
	{
		String text = "";
		
		if (prefix != null)
		{
			text = text + prefix;
		}
		
		if (details != null)
		{
			text = text + details;
		}
		
		reporter.reportStatusMessage(ItemStatus.Updating, text, debugOnly);
			
	}

	@Override
	public void onComplete()
	{
		finished = true;
		
		reporter.reportWithoutDetail(ItemStatus.Updated, debugOnly);
	}
}
