package com.ixdaria.backup;

/**
 * When a spool job runs: every interval (milliseconds) after the last spool.
 */
public class SpoolConfig
{
	private final long intervalMs;
	private long lastSpoolTime;

	public SpoolConfig(long intervalMs, long lastSpoolTime)
	{
		this.intervalMs = intervalMs;
		this.lastSpoolTime = lastSpoolTime;
	}

	public boolean isDue(long now)
	{
		// A job is due once a whole interval has passed. For example, with the last spool at 1000
		// and an interval of 500, it is due from 1500.
		return now - lastSpoolTime >= intervalMs;
	}

	public void setLastSpoolTime(long lastSpoolTime)
	{
		this.lastSpoolTime = lastSpoolTime;
	}
}
