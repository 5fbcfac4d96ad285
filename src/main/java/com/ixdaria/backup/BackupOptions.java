package com.ixdaria.backup;

/**
 * The options of one backup job that its tasks share: whether a failed transfer is tried again,
 * whether unchanged files are checked by their checksum, and how many tasks run at once. The
 * tasks also wait on it for each other (it is their shared lock).
 */
public class BackupOptions
{
	private boolean retryEnabled = true;
	private boolean checksumCheck;
	private int threads = 1;

	public boolean isRetryEnabled()
	{
		return retryEnabled;
	}

	public void setRetryEnabled(boolean retryEnabled)
	{
		this.retryEnabled = retryEnabled;
	}

	public boolean isChecksumCheck()
	{
		return checksumCheck;
	}

	public void setChecksumCheck(boolean checksumCheck)
	{
		this.checksumCheck = checksumCheck;
	}

	public int getThreads()
	{
		return threads;
	}

	public void setThreads(int threads)
	{
		this.threads = Math.max(1, threads);
	}
}
