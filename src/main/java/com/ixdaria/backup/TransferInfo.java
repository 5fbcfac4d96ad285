package com.ixdaria.backup;

/** Size of one transfer a task counts to its job. */
public class TransferInfo
{
	/**
	 * A public field the task sets directly.
	 */
	public long size;
}
