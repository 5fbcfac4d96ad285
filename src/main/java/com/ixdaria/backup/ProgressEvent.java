package com.ixdaria.backup;

/**
 * A progress report of one item to the job's listener: its progress, whether the step failed and
 * whether it is done.
 */
public class ProgressEvent
{
	private final ProgressStatus progress;
	private final boolean failed;
	private final boolean done;

	public ProgressEvent(ProgressStatus progress, boolean failed, boolean done)
	{
		this.progress = progress;
		this.failed = failed;
		this.done = done;
	}

	public ProgressStatus getProgress()
	{
		return progress;
	}

	public boolean isFailed()
	{
		return failed;
	}

	public boolean isDone()
	{
		return done;
	}

	@Override
	public String toString()
	{
		// failed takes precedence over done: a step that is both prints only " failed".
		return progress + (failed ? " failed" : done ? " done" : "");
	}
}
