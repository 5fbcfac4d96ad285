package com.ixdaria.backup;

/** Bytes and items a task counts to its job. */
public class TransferStat
{
	/**
	 * Public fields the task adds to directly.
	 */
	public long bytes;
	public int count;
}
